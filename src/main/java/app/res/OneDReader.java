package app.res;

import java.util.Enumeration;
import java.util.Hashtable;

public abstract class OneDReader implements Reader {

	@Override
	public DecodeResult decode(BinaryBitmap image, Hashtable hints)
			throws FormatException, ReaderException {
		try {
			return doDecode(image, hints);
		} catch (ReaderException re) {
			// tryHarder is computed here but not used; the exception is rethrown unchanged.
			boolean tryHarder = hints != null
					&& hints.containsKey(InteractionMode.TRY_HARDER);
			throw re;
		}
	}

	@Override
	public void reset() {
		// do nothing
	}

	/**
	 * Examines rows from the middle outward, searching alternately above and
	 * below the middle, and farther out each time. rowStep is the number of
	 * rows between each successive attempt above and below the middle, so rows
	 * middle, middle + rowStep, middle - rowStep, middle + (2 * rowStep), etc.
	 * are scanned. rowStep is bigger as the image is taller, but is always at
	 * least 1.
	 */
	private DecodeResult doDecode(BinaryBitmap image, Hashtable hints)
			throws ReaderException {

		int width = image.binarizer.matrix.width;
		int height = image.binarizer.matrix.height;
		BitArray row = new BitArray(width);

		int middle = height >> 1;
		boolean tryHarder = hints != null
				&& hints.containsKey(InteractionMode.TRY_HARDER);
		// For example, with height 480 the normal step is 480>>5 = 15 rows and the try-harder step
		// is 480>>8 = 1 row; images shorter than 32 rows still get a step of 1.
		int rowStep = Math.max(1, height >> (tryHarder ? 8 : 5));
		int maxLines;
		if (tryHarder) {
			maxLines = height; // Look at the whole image, not just the center
		} else {
			maxLines = 15; // 15 rows spaced 1/32 apart is roughly the middle
							// half of the image
		}

		for (int x = 0; x < maxLines; x++) {

			// Scanning from the middle out. Determine which row we're looking
			// at next:
			int rowStepsAboveOrBelow = (x + 1) >> 1;
			boolean isAbove = (x & 0x01) == 0; // i.e. is x even?
			int rowNumber = middle + rowStep
					* (isAbove ? rowStepsAboveOrBelow : -rowStepsAboveOrBelow);
			if (rowNumber < 0 || rowNumber >= height) {
				// Oops, if we run off the top or bottom, stop
				break;
			}

			// Estimate black point for this row and load it:
			try {
				row = image.binarizer.getRow(rowNumber, row);
			} catch (ReaderException ignored) {
				continue;
			}

			// The second attempt reverses the row in place to handle upside
			// down barcodes.
			for (int attempt = 0; attempt < 2; attempt++) {
				if (attempt == 1) { // trying again?
					row.reverse(); // reverse the row and continue
					if (hints != null
							&& hints.containsKey(InteractionMode.RETRY_HINT)) {
						// Removing RETRY_HINT from a copy leaves the caller's table untouched, and
						// it applies to every later row because hints is reassigned.
						Hashtable newHints = new Hashtable();
						for (Enumeration e = hints.keys(); e.hasMoreElements();) {
							Object hint = e.nextElement();
							if (!hint.equals(InteractionMode.RETRY_HINT)) {
								newHints.put(hint, hints.get(hint));
							}
						}
						hints = newHints;
					}
				}
				try {
					// Look for a barcode
					DecodeResult result = decodeRow(rowNumber, row, hints);
					// We found our barcode
					if (attempt == 1) {
						// But it was upside down, so note that
						if (result.metadata == null) {
							result.metadata = new Hashtable<>(3);
						}
						result.metadata.put(DecodeHintType.ORIENTATION, 180);
						// And remember to flip the result points horizontally.
						ResultPoint[] points = result.resultPoints;
						// The row was reversed, so x maps to width - x - 1. For example, with
						// width 100, x 10 becomes 89. Only the first two points are flipped.
						points[0] = new ResultPoint(width - points[0].x - 1,
								points[0].y);
						points[1] = new ResultPoint(width - points[1].x - 1,
								points[1].y);
					}
					return result;
				} catch (NotFoundException re) {
					// continue -- just couldn't decode this row
				}
			}
		}

		throw ReaderException.getInstance();
		
	}

	/**
	 * Records the size of successive runs of white and black pixels in a row,
	 * starting at a given point. The values are recorded in the given array,
	 * and the number of runs recorded is equal to the size of the array. If the
	 * row starts on a white pixel at the given start point, then the first
	 * count recorded is the run of white pixels starting from that point;
	 * likewise it is the count of a run of black pixels if the row begin on a black
	 * pixels at that point.
	 * 
	 * @param row
	 *            row to count from
	 * @param start
	 *            offset into row to start at
	 * @param counters
	 *            array into which to record counts
	 * @throws ReaderException
	 *             if counters cannot be filled entirely from row before running
	 *             out of pixels
	 */
	protected static void recordPattern(BitArray row, int start, int[] counters)
			throws ReaderException {

		int numCounters = counters.length;
		for (int i = 0; i < numCounters; i++) {
			counters[i] = 0;
		}
		int end = row.size;
		if (start >= end) {
			throw ReaderException.getInstance();
		}
		// Bit i sits in word i>>5 at position i&31; a set bit is black.
		boolean isWhite = (row.bits[start >> 5] & (1 << (start & 0x1f))) == 0;
		int counterPosition = 0;
		int i = start;
		while (i < end) {
			boolean pixel = (row.bits[i >> 5] & (1 << (i & 0x1f))) != 0;
			if (pixel ^ isWhite) { // that is, exactly one is true
				counters[counterPosition]++;
			} else {
				counterPosition++;
				if (counterPosition == numCounters) {
					break;
				} else {
					counters[counterPosition] = 1;
					isWhite = !isWhite;
				}
			}
			i++;
		}

		// If we read fully the last section of pixels and filled up our
		// counters -- or filled
		// the last counter but ran off the side of the image, OK. Otherwise,
		// a problem.
		if (!(counterPosition == numCounters || (counterPosition == numCounters - 1 && i == end))) {
			throw ReaderException.getInstance();
		}
	}

	protected static void recordPatternInReverse(BitArray row, int start,
			int[] counters) throws ReaderException {
		// Walks left across counters.length+1 colour changes, so after start+1 the forward pass
		// records exactly counters.length runs. Hitting column 0 first throws.
		int numTransitionsLeft = counters.length;
		boolean last = (row.bits[start >> 5] & (1 << (start & 0x1f))) != 0;
		while (start > 0 && numTransitionsLeft >= 0) {
			start--;
			if (((row.bits[start >> 5] & (1 << (start & 0x1f))) != 0) != last) {
				numTransitionsLeft--;
				last = !last;
			}
		}
		if (numTransitionsLeft >= 0) {
			throw ReaderException.getInstance();
		}
		recordPattern(row, start + 1, counters);
	}

	/**
	 * Determines how closely a set of observed counts of runs of black/white
	 * values matches a given target pattern. This is reported as the ratio of
	 * the total variance from the expected pattern proportions across all
	 * pattern elements, to the length of the pattern.
	 * 
	 * @param counters
	 *            observed counters
	 * @param pattern
	 *            expected pattern
	 * @param maxIndividualVariance
	 *            The most any counter can differ before we give up
	 * @return ratio of total variance between counters and pattern compared to
	 *         total pattern size, where the ratio has been multiplied by 256.
	 *         So, 0 means no variance (perfect match); 256 means the total
	 *         variance between counters and patterns equals the pattern length, higher
	 *         values mean even more variance
	 */
	protected static int patternMatchVariance(int[] counters, int[] pattern,
			int maxIndividualVariance) {
		int numCounters = counters.length;
		int total = 0;
		int patternLength = 0;
		for (int i = 0; i < numCounters; i++) {
			total += counters[i];
			patternLength += pattern[i];
		}
		if (total < patternLength) {
			// Less than one pixel per unit of bar width is too small to match
			return Integer.MAX_VALUE;
		}
		// Fixed-point math in integers: values are scaled up by 256 so that
		// intermediate values keep more significant digits.
		int unitBarWidth = (total << 8) / patternLength;
		maxIndividualVariance = (maxIndividualVariance * unitBarWidth) >> 8;

		int totalVariance = 0;
		for (int x = 0; x < numCounters; x++) {
			int counter = counters[x] << 8;
			int scaledPattern = pattern[x] * unitBarWidth;
			int variance = counter > scaledPattern ? counter - scaledPattern
					: scaledPattern - counter;
			if (variance > maxIndividualVariance) {
				return Integer.MAX_VALUE;
			}
			totalVariance += variance;
		}
		// Dividing by the pixel total, not the pattern length, makes the score independent of bar
		// scale.
		return totalVariance / total;
	}

	// Subclasses decode a barcode from a single row.
	public abstract DecodeResult decodeRow(int rowNumber, BitArray row,
			Hashtable hints) throws FormatException, ReaderException, ChecksumException;

}
