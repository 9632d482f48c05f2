/*
 * Predicates applied to the parsed entries of a listing.
 */
package app.res;

/**
 * Filters for FTP listings; DEFAULT keeps every entry the parser could read.
 */
public final class FtpFileFilters {
	public static final Predicate DEFAULT = new Predicate() {
		@Override
		public boolean matches(FtpFileEntry entry) {
			// Null is the only value rejected; every non-null entry passes, whatever its name,
			// type or size.
			return entry != null;
		}
	};
}
