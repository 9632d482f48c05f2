/*
 * Turns three located finder pattern centres into a square grid of sampled modules. Setup.process
 * estimates the module size, derives the side length, and searches for the bottom right alignment
 * pattern when the provisional version has one. It then maps module coordinates to image points
 * with a perspective transform and samples the grid through it. ZxingDetector converts between
 * this package's points and matrices and the library's types. Setup.callback, when set, hears of
 * the alignment pattern, and any failed step ends in ReaderException.
 */
package app.res;

import com.google.zxing.NotFoundException;
import com.google.zxing.common.GridSampler;
import com.google.zxing.common.PerspectiveTransform;
import com.google.zxing.qrcode.detector.AlignmentPattern;

/**
 * The second half of finding a QR code: from its three finder patterns to the sampled grid of
 * modules. The module size measurement, the alignment pattern search and the grid sampling are
 * handed on to com.google.zxing's QR detector and GridSampler.
 */
public final class Detection {

	private Detection() {
	}

	/** The three finder pattern centres, in the order ResultPoint.orderBestPatterns gives. */
	public static final class PatternInfo {

		public final FinderPattern bottomLeft;
		public final FinderPattern topLeft;
		public final FinderPattern topRight;

		/**
		 * Expects at least three entries, already ordered bottom left, top left, top right; any
		 * further entries are ignored.
		 */
		public PatternInfo(FinderPattern[] patternCenters) {
			this.bottomLeft = patternCenters[0];
			this.topLeft = patternCenters[1];
			this.topRight = patternCenters[2];
		}
	}

	/** Detects a QR code in matrix once its finder patterns are known; callback hears of points found. */
	public static final class Setup {

		public final BitMatrix matrix;
		public PageContainer.PageChangeSource callback;

		public Setup(BitMatrix matrix) {
			this.matrix = matrix;
		}

		/**
		 * Returns the sampled modules of the code and its points (bottom left, top left, top right,
		 * and the alignment pattern when one was found).
		 */
		public final DisplayUtil process(PatternInfo info) throws ReaderException, FormatException {
			// The detector wraps a library copy of matrix and supplies the module size, the
			// alignment search and, through image(), the bitmap that is sampled.
			ZxingDetector detector = new ZxingDetector(Binarizer.toZxing(matrix));
			FinderPattern topLeft = info.topLeft;
			FinderPattern topRight = info.topRight;
			FinderPattern bottomLeft = info.bottomLeft;
			float moduleSize = detector.moduleSize(topLeft, topRight, bottomLeft);
			// A module smaller than one pixel cannot be sampled, so detection gives up here.
			if (moduleSize < 1.0f) {
				throw ReaderException.getInstance();
			}
			int dimension = computeDimension(topLeft, topRight, bottomLeft, moduleSize);
			QrVersion provisionalVersion = QrVersion.getProvisionalVersionForDimension(dimension);
			// Finder centres sit 3.5 modules in from each edge, so they are dimension - 7 modules
			// apart; for a 25-module code that is 18.
			int modulesBetweenFinderCenters = provisionalVersion.dimension - 7;
			ResultPoint alignmentPattern = null;
			if (provisionalVersion.alignmentPatternCenters.length > 0) {
				// The bottom right alignment pattern sits 3 modules in from the corner that
				// completes the parallelogram of the finder patterns.
				float bottomRightX = topRight.x - topLeft.x + bottomLeft.x;
				float bottomRightY = topRight.y - topLeft.y + bottomLeft.y;
				// Example: with 18 modules between centres the factor is 1 - 3/18 ≈ 0.833, so the
				// estimate lies five sixths of the way from top left to the far corner.
				float correctionToTopLeft = 1.0f - 3.0f / (float) modulesBetweenFinderCenters;
				int estAlignmentX = (int) (topLeft.x + correctionToTopLeft * (bottomRightX - topLeft.x));
				int estAlignmentY = (int) (topLeft.y + correctionToTopLeft * (bottomRightY - topLeft.y));
				// Search ever larger regions around the estimate.
				for (int i = 4; i <= 16 && alignmentPattern == null; i <<= 1) {
					alignmentPattern = detector.alignmentIn(moduleSize, estAlignmentX, estAlignmentY, (float) i);
				}
				if (alignmentPattern != null && callback != null) {
					callback.addListener(alignmentPattern);
				}
			}
			PerspectiveTransform transform = createTransform(topLeft, topRight, bottomLeft, alignmentPattern, dimension);
			BitMatrix bits;
			try {
				// Sampling points that fall outside the image are reported as ReaderException,
				// like the other failures.
				bits = Binarizer.fromZxing(GridSampler.getInstance().sampleGrid(detector.image(), dimension, dimension, transform));
			} catch (NotFoundException e) {
				throw ReaderException.getInstance();
			}
			ResultPoint[] points = alignmentPattern == null ? new ResultPoint[] {bottomLeft, topLeft, topRight}
					: new ResultPoint[] {bottomLeft, topLeft, topRight, alignmentPattern};
			return new DisplayUtil(bits, points);
		}

		/**
		 * The side in modules from the distances between the finder pattern centres (7 modules
		 * less than the side), rounded to the nearest valid size 4k + 1.
		 */
		private static int computeDimension(ResultPoint topLeft, ResultPoint topRight, ResultPoint bottomLeft, float moduleSize)
				throws ReaderException {
			// Example: centres 180 pixels apart at 10 pixels per module give 18 on both axes, so
			// the side is 18 + 7 = 25, which is already 4k + 1.
			int tltrCentersDimension = Math.round(ResultPoint.distance(topLeft, topRight) / moduleSize);
			int tlblCentersDimension = Math.round(ResultPoint.distance(topLeft, bottomLeft) / moduleSize);
			int dimension = ((tltrCentersDimension + tlblCentersDimension) >> 1) + 7;
			// A remainder of 0 rounds up and a remainder of 2 rounds down; 3 lies midway between
			// two valid sizes and is rejected. Example: 28 becomes 29, while 27 fails.
			switch (dimension & 0x03) {
				case 0:
					dimension++;
					break;
				case 2:
					dimension--;
					break;
				case 3:
					throw ReaderException.getInstance();
				default:
					break;
			}
			return dimension;
		}

		/** Maps module centres (3.5 is the centre of a finder pattern) to image points. */
		private static PerspectiveTransform createTransform(ResultPoint topLeft, ResultPoint topRight, ResultPoint bottomLeft,
				ResultPoint alignmentPattern, int dimension) {
			// The module coordinate of the far finder centres: 21.5 for a side of 25.
			float dimMinusThree = (float) dimension - 3.5f;
			float bottomRightX;
			float bottomRightY;
			float sourceBottomRightX;
			float sourceBottomRightY;
			if (alignmentPattern != null) {
				bottomRightX = alignmentPattern.x;
				bottomRightY = alignmentPattern.y;
				// The alignment pattern's centre lies three modules further in than a finder
				// centre: 18.5 for a side of 25.
				sourceBottomRightX = dimMinusThree - 3.0f;
				sourceBottomRightY = sourceBottomRightX;
			} else {
				bottomRightX = (topRight.x - topLeft.x) + bottomLeft.x;
				bottomRightY = (topRight.y - topLeft.y) + bottomLeft.y;
				sourceBottomRightX = dimMinusThree;
				sourceBottomRightY = dimMinusThree;
			}
			// The corners are given in order top left, top right, bottom right, bottom left, first
			// in module space and then in the image.
			return PerspectiveTransform.quadrilateralToQuadrilateral(3.5f, 3.5f, dimMinusThree, 3.5f, sourceBottomRightX,
					sourceBottomRightY, 3.5f, dimMinusThree, topLeft.x, topLeft.y, topRight.x, topRight.y, bottomRightX,
					bottomRightY, bottomLeft.x, bottomLeft.y);
		}
	}

	/** Opens the protected helpers of com.google.zxing's QR detector. */
	private static final class ZxingDetector extends com.google.zxing.qrcode.detector.Detector {

		ZxingDetector(com.google.zxing.common.BitMatrix image) {
			super(image);
		}

		com.google.zxing.common.BitMatrix image() {
			return getImage();
		}

		float moduleSize(ResultPoint topLeft, ResultPoint topRight, ResultPoint bottomLeft) {
			return calculateModuleSize(new com.google.zxing.ResultPoint(topLeft.x, topLeft.y),
					new com.google.zxing.ResultPoint(topRight.x, topRight.y),
					new com.google.zxing.ResultPoint(bottomLeft.x, bottomLeft.y));
		}

		/** The alignment pattern near (x, y), or null when there is none. */
		ResultPoint alignmentIn(float moduleSize, int x, int y, float allowanceFactor) {
			try {
				// A missing pattern surfaces as NotFoundException; it becomes null so process can
				// widen the search.
				AlignmentPattern pattern = findAlignmentInRegion(moduleSize, x, y, allowanceFactor);
				return new ResultPoint(pattern.getX(), pattern.getY());
			} catch (NotFoundException e) {
				return null;
			}
		}
	}
}
