/*
 * Sizes each cached string by its character count, counting null as zero, for the SizedCache
 * limit.
 */
package app.res;

final class StringLengthCache extends SizedCache<String, String> {

	private RequestCache owner;

	StringLengthCache(RequestCache owner, int maxSize) {
		super(maxSize);
		this.owner = owner;
	}

	@Override
	protected final int sizeOf(String s) {
		if (s == null) {
			return 0;
		} else {
			return s.length();
		}
	}

}
