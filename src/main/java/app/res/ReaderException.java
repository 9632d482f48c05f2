/*
 * Every failure returns one shared, prebuilt instance instead of creating a new exception.
 */
package app.res;

public final class ReaderException extends NotFoundException {

	private static final ReaderException instance = new ReaderException();

	private ReaderException() {}

	public static ReaderException getInstance() {
		return instance;
	}

}
