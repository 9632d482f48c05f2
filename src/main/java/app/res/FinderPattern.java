/*
 * Value object for one finder pattern candidate, matched against later sightings by aboutEquals.
 */
package app.res;

/**
 * A candidate centre of one of the three finder patterns of a QR code: the point, the estimated
 * module size, and how many scans confirmed it.
 */
public final class FinderPattern extends ResultPoint {

	public final float estimatedModuleSize;
	/**
	 * count starts at 1 for the sighting that created the pattern.
	 */
	public int count;

	public FinderPattern(float x, float y, float estimatedModuleSize) {
		super(x, y);
		this.estimatedModuleSize = estimatedModuleSize;
		this.count = 1;
	}

	/**
	 * Tells whether a pattern seen at row i, column j with the given module size is this one: within
	 * a module of it and of about the same module size.
	 */
	final boolean aboutEquals(float moduleSize, float i, float j) {
		// Row i is compared with y and column j with x.
		if (Math.abs(i - y) <= moduleSize && Math.abs(j - x) <= moduleSize) {
			float moduleSizeDiff = Math.abs(moduleSize - estimatedModuleSize);
			// Sizes match when they differ by at most one or by no more than the estimate itself;
			// estimate 4 and size 7 differ by 3, and 3 / 4 = 0.75 passes.
			return moduleSizeDiff <= 1.0f || moduleSizeDiff / estimatedModuleSize <= 1.0f;
		}
		return false;
	}
}
