/*
 * Locates a PDF417 symbol in a binary matrix and maps its codeword area to a square grid.
 * findFinderPatterns, or findFinderPatternsLoose for a symbol turned by 180 degrees, scans rows
 * from the top and from the bottom for the start and stop guards and yields eight vertices.
 * orderPoints straightens skewed inner vertices in place, moduleSize and computeDimension derive
 * the grid size from the same array, and sampleGrid hands the quadrilateral to the library
 * sampler. Each later step reads the vertex array the first step produced, so they run in that
 * order.
 */
package app.res;

import com.google.zxing.NotFoundException;
import com.google.zxing.common.GridSampler;

/**
 * Finds a PDF417 symbol in an image by its start and stop patterns and samples its codeword area
 * (from the end of the start pattern to the beginning of the stop pattern) into a square grid.
 * The grid sampling is handed on to com.google.zxing's GridSampler.
 */
public final class Pdf417Detector {

	/** Variances are in 1/256 of a module, as OneDReader.patternMatchVariance gives them. */
	private static final int MAX_AVG_VARIANCE = (int) (256 * 0.42f);
	/**
	 * Limits for OneDReader.patternMatchVariance: 256 * 0.8 truncates to 204, so no single run may
	 * be off by more than about 0.8 module; 256 * 0.42 truncates to 107, and a match needs an
	 * average below 107.
	 */
	private static final int MAX_INDIVIDUAL_VARIANCE = (int) (256 * 0.8f);
	/**
	 * In pixels: orderPoints corrects an edge only when its inner vertices differ in y by more
	 * than 2.
	 */
	private static final int SKEW_THRESHOLD = 2;

	/** Start pattern: bars and spaces of 8, 1, 1, 1, 1, 1, 1, 3 modules. */
	private static final int[] START_PATTERN = {8, 1, 1, 1, 1, 1, 1, 3};
	/**
	 * Run lengths read right to left, for the 180-degree search; reversal leaves the start
	 * pattern's 17 modules and the stop pattern's 18 unchanged.
	 */
	private static final int[] START_PATTERN_REVERSE = {3, 1, 1, 1, 1, 1, 1, 8};
	/** Stop pattern: 7, 1, 1, 3, 1, 1, 1, 2, 1 modules. */
	private static final int[] STOP_PATTERN = {7, 1, 1, 3, 1, 1, 1, 2, 1};
	private static final int[] STOP_PATTERN_REVERSE = {1, 2, 1, 1, 1, 3, 1, 1, 7};

	public final BinaryBitmap image;

	public Pdf417Detector(BinaryBitmap image) {
		this.image = image;
	}

	/**
	 * The eight vertices of an upright symbol: 0 and 1 the top and bottom left of the start
	 * pattern, 2 and 3 the top and bottom right of the stop pattern, 4 and 5 the top and bottom
	 * right of the start pattern, 6 and 7 the top and bottom left of the stop pattern; null when
	 * the patterns are not found.
	 */
	public static ResultPoint[] findFinderPatterns(BitMatrix matrix) {
		int height = matrix.height;
		int width = matrix.width;
		ResultPoint[] result = new ResultPoint[8];
		boolean found = false;
		// Top-down scan: the first row that holds a start pattern gives vertex 0 (its left end)
		// and vertex 4 (its right end).
		for (int i = 0; i < height; i++) {
			int[] loc = findGuardPattern(matrix, 0, i, width, false, START_PATTERN);
			if (loc != null) {
				result[0] = new ResultPoint(loc[0], i);
				result[4] = new ResultPoint(loc[1], i);
				found = true;
				break;
			}
		}
		// Each later search runs only when the previous one succeeded, so one missing guard makes
		// the whole result null.
		if (found) {
			found = false;
			for (int i = height - 1; i > 0; i--) {
				int[] loc = findGuardPattern(matrix, 0, i, width, false, START_PATTERN);
				if (loc != null) {
					result[1] = new ResultPoint(loc[0], i);
					result[5] = new ResultPoint(loc[1], i);
					found = true;
					break;
				}
			}
		}
		if (found) {
			found = false;
			for (int i = 0; i < height; i++) {
				int[] loc = findGuardPattern(matrix, 0, i, width, false, STOP_PATTERN);
				if (loc != null) {
					// For the stop pattern the match's end is the symbol's right edge, so loc[1]
					// becomes vertex 2 and loc[0] becomes vertex 6.
					result[2] = new ResultPoint(loc[1], i);
					result[6] = new ResultPoint(loc[0], i);
					found = true;
					break;
				}
			}
		}
		if (found) {
			found = false;
			for (int i = height - 1; i > 0; i--) {
				int[] loc = findGuardPattern(matrix, 0, i, width, false, STOP_PATTERN);
				if (loc != null) {
					result[3] = new ResultPoint(loc[1], i);
					result[7] = new ResultPoint(loc[0], i);
					found = true;
					break;
				}
			}
		}
		return found ? result : null;
	}

	/**
	 * As findFinderPatterns for a symbol turned by 180 degrees, with the vertices named as in the
	 * upright symbol.
	 */
	public static ResultPoint[] findFinderPatternsLoose(BitMatrix matrix) {
		int height = matrix.height;
		int width = matrix.width;
		// In the turned symbol the start pattern lies on the right, so start patterns are sought
		// only from halfWidth onward and stop patterns only in the left half.
		int halfWidth = width >> 1;
		ResultPoint[] result = new ResultPoint[8];
		boolean found = false;
		// The turned symbol's top lies at the image bottom, so its top vertices come from this
		// bottom-up scan.
		for (int i = height - 1; i > 0; i--) {
			// The reversed start pattern begins with its 3-module run, which is the last, white
			// run of the upright pattern (bars sit at even indices), so the scan begins on white;
			// the reversed stop pattern begins with a bar and does not.
			int[] loc = findGuardPattern(matrix, halfWidth, i, halfWidth, true, START_PATTERN_REVERSE);
			if (loc != null) {
				// In the turned image the match's right end is the symbol's left edge, so loc[1]
				// becomes vertex 0.
				result[0] = new ResultPoint(loc[1], i);
				result[4] = new ResultPoint(loc[0], i);
				found = true;
				break;
			}
		}
		if (found) {
			found = false;
			for (int i = 0; i < height; i++) {
				int[] loc = findGuardPattern(matrix, halfWidth, i, halfWidth, true, START_PATTERN_REVERSE);
				if (loc != null) {
					result[1] = new ResultPoint(loc[1], i);
					result[5] = new ResultPoint(loc[0], i);
					found = true;
					break;
				}
			}
		}
		if (found) {
			found = false;
			for (int i = height - 1; i > 0; i--) {
				int[] loc = findGuardPattern(matrix, 0, i, halfWidth, false, STOP_PATTERN_REVERSE);
				if (loc != null) {
					result[2] = new ResultPoint(loc[0], i);
					result[6] = new ResultPoint(loc[1], i);
					found = true;
					break;
				}
			}
		}
		if (found) {
			found = false;
			for (int i = 0; i < height; i++) {
				int[] loc = findGuardPattern(matrix, 0, i, halfWidth, false, STOP_PATTERN_REVERSE);
				if (loc != null) {
					result[3] = new ResultPoint(loc[0], i);
					result[7] = new ResultPoint(loc[1], i);
					found = true;
					break;
				}
			}
		}
		return found ? result : null;
	}

	/**
	 * Moves the inner vertices (4 to 7) of a skewed symbol onto the line of the outer ones, so that
	 * the top and bottom edges of the codeword area follow the symbol.
	 */
	public static void orderPoints(ResultPoint[] vertices, boolean upsideDown) {
		float skew = vertices[4].y - vertices[6].y;
		// Turning the symbol reverses which vertex lies lower, so the sign is flipped to keep one
		// test for both orientations.
		if (upsideDown) {
			skew = -skew;
		}
		if (skew > SKEW_THRESHOLD) {
			float length = vertices[4].x - vertices[0].x;
			float deltax = vertices[6].x - vertices[0].x;
			float deltay = vertices[6].y - vertices[0].y;
			// Adds the rise of the line from vertex 0 to vertex 6 over the start pattern's width.
			// Example: 0 at (10,100), 4 at (50,130), 6 at (210,120) gives skew 10, length 40,
			// deltax 200, deltay 20 and correction 40*20/200 = 4, so vertex 4 moves to y 134.
			float correction = length * deltay / deltax;
			vertices[4] = new ResultPoint(vertices[4].x, vertices[4].y + correction);
		} else if (-skew > SKEW_THRESHOLD) {
			float length = vertices[2].x - vertices[6].x;
			float deltax = vertices[2].x - vertices[4].x;
			float deltay = vertices[2].y - vertices[4].y;
			// Mirror case, when vertex 6 lies lower: it is moved by the rise of the line from
			// vertex 4 to vertex 2 over the stop pattern's width, subtracted.
			float correction = length * deltay / deltax;
			vertices[6] = new ResultPoint(vertices[6].x, vertices[6].y - correction);
		}
		// Same correction for the bottom edge, with 1, 5, 7 and 3 in the places of 0, 4, 6 and 2.
		skew = vertices[7].y - vertices[5].y;
		if (upsideDown) {
			skew = -skew;
		}
		if (skew > SKEW_THRESHOLD) {
			float length = vertices[5].x - vertices[1].x;
			float deltax = vertices[7].x - vertices[1].x;
			float deltay = vertices[7].y - vertices[1].y;
			float correction = length * deltay / deltax;
			vertices[5] = new ResultPoint(vertices[5].x, vertices[5].y + correction);
		} else if (-skew > SKEW_THRESHOLD) {
			float length = vertices[3].x - vertices[7].x;
			float deltax = vertices[3].x - vertices[5].x;
			float deltay = vertices[3].y - vertices[5].y;
			float correction = length * deltay / deltax;
			vertices[7] = new ResultPoint(vertices[7].x, vertices[7].y - correction);
		}
	}

	/** The module width: the start pattern is 17 modules wide and the stop pattern 18. */
	public static float moduleSize(ResultPoint[] vertices) {
		float pixels1 = ResultPoint.distance(vertices[0], vertices[4]);
		float pixels2 = ResultPoint.distance(vertices[1], vertices[5]);
		// The start pattern is measured on its top and bottom rows and averaged; for example 68
		// and 70 pixels give 138 / 34, about 4.06 pixels per module.
		float moduleWidth1 = (pixels1 + pixels2) / (17 * 2.0f);
		float pixels3 = ResultPoint.distance(vertices[6], vertices[2]);
		float pixels4 = ResultPoint.distance(vertices[7], vertices[3]);
		float moduleWidth2 = (pixels3 + pixels4) / (18 * 2.0f);
		// The result weighs the start and stop estimates equally.
		return (moduleWidth1 + moduleWidth2) / 2.0f;
	}

	/** The width in modules of the codeword area, rounded to whole 17-module codewords. */
	public static int computeDimension(ResultPoint topLeft, ResultPoint topRight, ResultPoint bottomLeft,
			ResultPoint bottomRight, float moduleWidth) {
		int topRowDimension = Math.round(ResultPoint.distance(topLeft, topRight) / moduleWidth);
		int bottomRowDimension = Math.round(ResultPoint.distance(bottomLeft, bottomRight) / moduleWidth);
		// Adding 8 before dividing by 17 rounds to the nearest whole codeword. Example: rows of
		// 100 and 106 modules average 103; (103 + 8) / 17 = 6, times 17 gives 102.
		return ((((topRowDimension + bottomRowDimension) >> 1) + 8) / 17) * 17;
	}

	/**
	 * Samples the quadrilateral between the four points into a dimension by dimension grid. The
	 * points are corners of modules, not centres.
	 */
	public static BitMatrix sampleGrid(BitMatrix matrix, ResultPoint topLeft, ResultPoint bottomLeft, ResultPoint topRight,
			ResultPoint bottomRight, int dimension) throws ReaderException {
		try {
			// Maps the destination square's corners (0,0), (dimension,0), (dimension,dimension),
			// (0,dimension) onto topLeft, topRight, bottomRight, bottomLeft; the parameters arrive
			// as topLeft, bottomLeft, topRight, bottomRight, so callers must pass them in that
			// order or the grid comes out mirrored.
			return Binarizer.fromZxing(GridSampler.getInstance().sampleGrid(Binarizer.toZxing(matrix), dimension, dimension,
					0.0f, 0.0f, dimension, 0.0f, dimension, dimension, 0.0f, dimension,
					topLeft.x, topLeft.y, topRight.x, topRight.y, bottomRight.x, bottomRight.y, bottomLeft.x, bottomLeft.y));
		} catch (NotFoundException e) {
			// The library sampler throws NotFoundException when a sample point falls outside the
			// image; it is rethrown as the shared ReaderException.
			throw ReaderException.getInstance();
		}
	}

	/**
	 * Looks in row for runs matching pattern, between column and column + width, starting on a
	 * white run when whiteFirst. Returns the start and end of the match, or null.
	 */
	private static int[] findGuardPattern(BitMatrix matrix, int column, int row, int width, boolean whiteFirst, int[] pattern) {
		int patternLength = pattern.length;
		int[] counters = new int[patternLength];
		// isWhite is the colour of the run being counted; a set pixel counts as black, so pixel ^
		// isWhite is true while the pixel continues the current run.
		boolean isWhite = whiteFirst;
		int counterPosition = 0;
		int patternStart = column;
		for (int x = column; x < column + width; x++) {
			boolean pixel = matrix.get(x, row);
			if (pixel ^ isWhite) {
				counters[counterPosition]++;
			} else {
				// Every run has been counted and the colour has just changed, so the window is
				// complete and can be scored.
				if (counterPosition == patternLength - 1) {
					if (OneDReader.patternMatchVariance(counters, pattern, MAX_INDIVIDUAL_VARIANCE) < MAX_AVG_VARIANCE) {
						// Returns the first column of the match and the first column after it.
						return new int[] {patternStart, x};
					}
					// On a miss the window slides by one bar and one space: dropping two runs
					// keeps the next window starting on the same colour, and the start column
					// moves past their widths.
					patternStart += counters[0] + counters[1];
					for (int y = 2; y < patternLength; y++) {
						counters[y - 2] = counters[y];
					}
					counters[patternLength - 2] = 0;
					counters[patternLength - 1] = 0;
					counterPosition--;
				} else {
					counterPosition++;
				}
				// The pixel that changed colour is the first pixel of the new run.
				counters[counterPosition] = 1;
				isWhite = !isWhite;
			}
		}
		return null;
	}
}
