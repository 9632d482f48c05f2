/*
 * Adds nothing of its own; the private constructor means no instance of this subclass can be made.
 */
package app.res;

/**
 * The string table under the name the login and settings screens use: the same table as
 * LocaleStrings (Strings.get, Strings.getInstance().load/getLanguageId).
 */
public final class Strings extends LocaleStrings {

	private Strings() {
	}
}
