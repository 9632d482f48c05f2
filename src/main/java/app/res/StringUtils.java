/*
 * A null string and an empty string both give false; a string of only spaces gives true.
 */
package app.res;

public final class StringUtils {

	private StringUtils() {
	}

	public static boolean isNotEmpty(String text) {
		return text != null && text.length() > 0;
	}
}
