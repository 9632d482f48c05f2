/*
 * Holds fixed image coordinates and offers Euclidean distance and the ordering of three finder
 * centres; orderBestPatterns rewrites its array argument in place rather than returning a new one.
 */
package app.res;

/**
 * A point of interest in an image: a finder pattern centre, a corner, or the ends of a 1D code.
 */
public class ResultPoint {

	public final float x;
	public final float y;

	public ResultPoint(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public static float distance(ResultPoint a, ResultPoint b) {
		float dx = a.x - b.x;
		float dy = a.y - b.y;
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	/**
	 * Puts three finder pattern centres in the order bottom-left, top-left, top-right. The top-left
	 * one is opposite the longest side; the other two are swapped when needed so that the turn
	 * bottom-left, top-left, top-right is clockwise in image coordinates.
	 */
	public static void orderBestPatterns(ResultPoint[] patterns) {
		// The array must hold at least three points; only the first three are read and written.
		float zeroOneDistance = distance(patterns[0], patterns[1]);
		float oneTwoDistance = distance(patterns[1], patterns[2]);
		float zeroTwoDistance = distance(patterns[0], patterns[2]);
		ResultPoint pointA;
		ResultPoint pointB;
		ResultPoint pointC;
		// The point opposite the longest side becomes B. For example, (0,0), (10,0) and (0,10)
		// have sides 10, about 14.1 and 10, so B is (0,0), A is (10,0) and C is (0,10).
		if (oneTwoDistance >= zeroOneDistance && oneTwoDistance >= zeroTwoDistance) {
			pointB = patterns[0];
			pointA = patterns[1];
			pointC = patterns[2];
		} else if (zeroTwoDistance >= oneTwoDistance && zeroTwoDistance >= zeroOneDistance) {
			pointB = patterns[1];
			pointA = patterns[0];
			pointC = patterns[2];
		} else {
			pointB = patterns[2];
			pointA = patterns[0];
			pointC = patterns[1];
		}
		// The cross product of B->A and B->C is negative when A, B, C turn the wrong way.
		if (((pointC.x - pointB.x) * (pointA.y - pointB.y)) - ((pointC.y - pointB.y) * (pointA.x - pointB.x)) < 0.0f) {
			ResultPoint temp = pointA;
			pointA = pointC;
			pointC = temp;
		}
		patterns[0] = pointA;
		patterns[1] = pointB;
		patterns[2] = pointC;
	}

	@Override
	public String toString() {
		return "(" + x + ',' + y + ')';
	}
}
