/*
 * Encodes the text to count its bytes.
 */
package app.res;

import java.io.UnsupportedEncodingException;

/**
 * Charset helper of the HTTP layer.
 */
public final class CharsetUtil {

	private CharsetUtil() {
	}

	/** Number of bytes the text takes in the named charset. */
	public static int byteLength(String text, String charsetName) throws UnsupportedEncodingException {
		// An unknown charset name throws UnsupportedEncodingException; null text throws
		// NullPointerException.
		return text.getBytes(charsetName).length;
	}
}
