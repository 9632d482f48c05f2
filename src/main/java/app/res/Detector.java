/*
 * Finds and confirms QR finder pattern centres in a bitmap. A row run that foundPatternCross
 * accepts goes to handlePossibleCenter. That method re-measures the candidate down its column,
 * then along its row. It then either bumps the count of a nearby known centre or records a new
 * FinderPattern and reports it. haveMultiplyConfirmedCenters tells the scanner when enough
 * agreeing centres exist, and the comparators order candidates for the final choice. Both cross
 * checks reuse one scratch array, which is cleared before each use.
 */
package app.res;

import java.util.Comparator;
import java.util.Vector;

/**
 * The finder pattern search of a QR code. QrCodeReader scans the rows of image for runs of
 * black/white/black/white/black in the ratio 1:1:3:1:1 and hands each candidate to
 * handlePossibleCenter, which checks it across the column and the row and keeps confirmed centres
 * in possibleCenters.
 */
public final class Detector {

	/** Scans needed to confirm a centre. */
	private static final int CENTER_QUORUM = 2;
	/** Module sizes are compared in 1/256 units. */
	private static final int INTEGER_MATH_SHIFT = 8;

	public final BitMatrix image;
	/**
	 * Candidates in the order found; each one's count records how many scans confirmed it.
	 */
	public final Vector possibleCenters;
	public boolean hasSkipped;
	private final PageContainer.PageChangeSource callback;
	/**
	 * Scratch counts shared by both cross checks; an array returned by getCrossCheckStateCount is
	 * valid only until the next check begins.
	 */
	private final int[] crossCheckStateCount;

	public Detector(BitMatrix image, PageContainer.PageChangeSource callback) {
		this.image = image;
		this.callback = callback;
		this.possibleCenters = new Vector();
		this.crossCheckStateCount = new int[5];
	}

	/**
	 * Tells whether five run lengths are near enough to 1:1:3:1:1: each of the outer four within
	 * half a module of the module size, the middle one within one and a half modules of three.
	 */
	public static boolean foundPatternCross(int[] stateCount) {
		int totalModuleSize = 0;
		for (int i = 0; i < 5; i++) {
			int count = stateCount[i];
			if (count == 0) {
				return false;
			}
			totalModuleSize += count;
		}
		// Fewer than 7 pixels cannot hold the seven modules of the pattern.
		if (totalModuleSize < 7) {
			return false;
		}
		// Sizes are scaled by 256 so that integer math keeps fractions. Example: runs 2,2,6,2,2
		// total 14, which gives a module size of 512 and an allowed variance of 256. Each outer
		// run is exactly 512 and the middle run is 1536 = 3 × 512, so the pattern passes.
		int moduleSize = (totalModuleSize << INTEGER_MATH_SHIFT) / 7;
		int maxVariance = moduleSize / 2;
		return Math.abs(moduleSize - (stateCount[0] << INTEGER_MATH_SHIFT)) < maxVariance
				&& Math.abs(moduleSize - (stateCount[1] << INTEGER_MATH_SHIFT)) < maxVariance
				&& Math.abs(3 * moduleSize - (stateCount[2] << INTEGER_MATH_SHIFT)) < 3 * maxVariance
				&& Math.abs(moduleSize - (stateCount[3] << INTEGER_MATH_SHIFT)) < maxVariance
				&& Math.abs(moduleSize - (stateCount[4] << INTEGER_MATH_SHIFT)) < maxVariance;
	}

	/** The centre of the middle run, given the position just past the last run. */
	private static float centerFromEnd(int[] stateCount, int end) {
		// Example: runs 1,1,3,1,1 ending at 20 give 20 - 1 - 1 - 1.5 = 16.5, the middle of the
		// black centre run.
		return (float) (end - stateCount[4] - stateCount[3]) - stateCount[2] / 2.0f;
	}

	private int[] getCrossCheckStateCount() {
		for (int i = 0; i < 5; i++) {
			crossCheckStateCount[i] = 0;
		}
		return crossCheckStateCount;
	}

	/**
	 * Counts the runs up and down column centerJ from row startI. Returns the row of the centre,
	 * or NaN when the column does not show the pattern or its size is far from the row's.
	 */
	private float crossCheckVertical(int startI, int centerJ, int maxCount, int originalStateCountTotal) {
		int maxI = image.height;
		int[] stateCount = getCrossCheckStateCount();
		int i = startI;
		// Runs are counted outward from the centre: first the centre upward, then the white and
		// outer black above it, then downward. Reaching the image edge inside an inner run fails;
		// the outer run may end at the edge. maxCount caps each side run.
		while (i >= 0 && image.get(centerJ, i)) {
			stateCount[2]++;
			i--;
		}
		if (i < 0) {
			return Float.NaN;
		}
		while (i >= 0 && !image.get(centerJ, i) && stateCount[1] <= maxCount) {
			stateCount[1]++;
			i--;
		}
		if (i < 0 || stateCount[1] > maxCount) {
			return Float.NaN;
		}
		while (i >= 0 && image.get(centerJ, i) && stateCount[0] <= maxCount) {
			stateCount[0]++;
			i--;
		}
		if (stateCount[0] > maxCount) {
			return Float.NaN;
		}
		// The downward pass restarts just below startI so the start row is not counted twice.
		i = startI + 1;
		while (i < maxI && image.get(centerJ, i)) {
			stateCount[2]++;
			i++;
		}
		if (i == maxI) {
			return Float.NaN;
		}
		while (i < maxI && !image.get(centerJ, i) && stateCount[3] < maxCount) {
			stateCount[3]++;
			i++;
		}
		if (i == maxI || stateCount[3] >= maxCount) {
			return Float.NaN;
		}
		while (i < maxI && image.get(centerJ, i) && stateCount[4] < maxCount) {
			stateCount[4]++;
			i++;
		}
		if (stateCount[4] >= maxCount) {
			return Float.NaN;
		}
		// A pattern more than 40% larger or smaller than the one seen in the row is a false hit.
		int stateCountTotal = stateCount[0] + stateCount[1] + stateCount[2] + stateCount[3] + stateCount[4];
		// Example: a row total of 35 accepts column totals from 22 to 48; a total of 49 gives 5 ×
		// 14 = 70 ≥ 70 and fails.
		if (5 * Math.abs(stateCountTotal - originalStateCountTotal) >= 2 * originalStateCountTotal) {
			return Float.NaN;
		}
		return foundPatternCross(stateCount) ? centerFromEnd(stateCount, i) : Float.NaN;
	}

	/** As crossCheckVertical, along row centerI; returns the column of the centre or NaN. */
	private float crossCheckHorizontal(int startJ, int centerI, int maxCount, int originalStateCountTotal) {
		int maxJ = image.width;
		int[] stateCount = getCrossCheckStateCount();
		int j = startJ;
		while (j >= 0 && image.get(j, centerI)) {
			stateCount[2]++;
			j--;
		}
		if (j < 0) {
			return Float.NaN;
		}
		while (j >= 0 && !image.get(j, centerI) && stateCount[1] <= maxCount) {
			stateCount[1]++;
			j--;
		}
		if (j < 0 || stateCount[1] > maxCount) {
			return Float.NaN;
		}
		while (j >= 0 && image.get(j, centerI) && stateCount[0] <= maxCount) {
			stateCount[0]++;
			j--;
		}
		if (stateCount[0] > maxCount) {
			return Float.NaN;
		}
		j = startJ + 1;
		while (j < maxJ && image.get(j, centerI)) {
			stateCount[2]++;
			j++;
		}
		if (j == maxJ) {
			return Float.NaN;
		}
		while (j < maxJ && !image.get(j, centerI) && stateCount[3] < maxCount) {
			stateCount[3]++;
			j++;
		}
		if (j == maxJ || stateCount[3] >= maxCount) {
			return Float.NaN;
		}
		while (j < maxJ && image.get(j, centerI) && stateCount[4] < maxCount) {
			stateCount[4]++;
			j++;
		}
		if (stateCount[4] >= maxCount) {
			return Float.NaN;
		}
		// A pattern more than 20% larger or smaller than the one seen first is a false hit.
		int stateCountTotal = stateCount[0] + stateCount[1] + stateCount[2] + stateCount[3] + stateCount[4];
		// Example: for a total of 35, a horizontal total must stay between 29 and 41.
		if (5 * Math.abs(stateCountTotal - originalStateCountTotal) >= originalStateCountTotal) {
			return Float.NaN;
		}
		return foundPatternCross(stateCount) ? centerFromEnd(stateCount, j) : Float.NaN;
	}

	/**
	 * Checks a 1:1:3:1:1 run found in row i, ending at column j, across its column and then its
	 * row again. A confirmed centre counts once more for a known centre near it, or is added to
	 * possibleCenters (and reported to the callback). Returns whether it was confirmed.
	 */
	public final boolean handlePossibleCenter(int[] stateCount, int i, int j) {
		int stateCountTotal = stateCount[0] + stateCount[1] + stateCount[2] + stateCount[3] + stateCount[4];
		float centerJ = centerFromEnd(stateCount, j);
		// The vertical check uses the row's centre run as its cap. The horizontal check then runs
		// along the row it found, so the final column comes from a second measurement.
		float centerI = crossCheckVertical(i, (int) centerJ, stateCount[2], stateCountTotal);
		if (!Float.isNaN(centerI)) {
			centerJ = crossCheckHorizontal((int) centerJ, (int) centerI, stateCount[2], stateCountTotal);
			if (!Float.isNaN(centerJ)) {
				// Seven modules span the pattern, so a row total of 35 pixels gives a module size
				// of 5.
				float estimatedModuleSize = (float) stateCountTotal / 7.0f;
				boolean found = false;
				int max = possibleCenters.size();
				for (int index = 0; index < max; index++) {
					FinderPattern center = (FinderPattern) possibleCenters.elementAt(index);
					// The first known centre that aboutEquals accepts takes the hit, so repeated
					// scans of one pattern raise its count instead of adding entries.
					if (center.aboutEquals(estimatedModuleSize, centerI, centerJ)) {
						center.count++;
						found = true;
						break;
					}
				}
				if (!found) {
					FinderPattern point = new FinderPattern(centerJ, centerI, estimatedModuleSize);
					possibleCenters.addElement(point);
					if (callback != null) {
						callback.addListener(point);
					}
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Tells whether at least three centres were confirmed and the module sizes of all candidates
	 * stay within 5% of their total from the average, so the search may stop.
	 */
	public final boolean haveMultiplyConfirmedCenters() {
		int confirmedCount = 0;
		float totalModuleSize = 0.0f;
		int max = possibleCenters.size();
		for (int i = 0; i < max; i++) {
			FinderPattern pattern = (FinderPattern) possibleCenters.elementAt(i);
			// Only centres seen at least CENTER_QUORUM times count toward the three needed.
			if (pattern.count >= CENTER_QUORUM) {
				confirmedCount++;
				totalModuleSize += pattern.estimatedModuleSize;
			}
		}
		if (confirmedCount < 3) {
			return false;
		}
		float average = totalModuleSize / (float) max;
		float totalDeviation = 0.0f;
		for (int i = 0; i < max; i++) {
			FinderPattern pattern = (FinderPattern) possibleCenters.elementAt(i);
			totalDeviation += Math.abs(pattern.estimatedModuleSize - average);
		}
		return totalDeviation <= 0.05f * totalModuleSize;
	}

	/** Orders finder patterns by module size, furthest from the average first. */
	public static final class DeviationComparator implements Comparator {

		private final float average;

		public DeviationComparator(float average) {
			this.average = average;
		}

		@Override
		public int compare(Object center1, Object center2) {
			// The arguments are swapped so that larger deviations sort first. Example: with an
			// average of 5, sizes 6 and 4.5 deviate by 1 and 0.5, so 6 comes first.
			float dA = Math.abs(((FinderPattern) center2).estimatedModuleSize - average);
			float dB = Math.abs(((FinderPattern) center1).estimatedModuleSize - average);
			return Float.compare(dA, dB);
		}
	}

	/** Orders finder patterns by confirmations, most first, then by module size closest to the average. */
	public static final class CenterComparator implements Comparator {

		private final float average;

		public CenterComparator(float average) {
			this.average = average;
		}

		@Override
		public int compare(Object center1, Object center2) {
			FinderPattern a = (FinderPattern) center1;
			FinderPattern b = (FinderPattern) center2;
			if (b.count != a.count) {
				// A higher count sorts first; equal counts fall back to the smaller deviation from
				// the average.
				return b.count - a.count;
			}
			return Float.compare(Math.abs(a.estimatedModuleSize - average), Math.abs(b.estimatedModuleSize - average));
		}
	}
}
