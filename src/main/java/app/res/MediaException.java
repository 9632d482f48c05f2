package app.res;

/**
 * A checked exception that carries only a message, with no cause.
 */
public final class MediaException  extends Exception {
	public MediaException(String msg) {
		super(msg);
	}
}
