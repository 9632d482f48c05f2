/*
 * A checked exception carrying only a message, so every caller of the decoder must catch or
 * declare it.
 */
package app.res;

/**
 * Thrown by the Reed-Solomon decoder (AppResources3.Dimens.decode) when a block has more errors
 * than its check symbols can correct.
 */
public final class ReedSolomonException extends Exception {

	public ReedSolomonException(String message) {
		super(message);
	}
}
