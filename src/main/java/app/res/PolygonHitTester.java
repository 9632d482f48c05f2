/*
 * Checks a touch against each corner point in order and stores the first hit on the selection, so
 * both the return code and a later moveHandle refer to the same handle.
 */
package app.res;

import android.graphics.PointF;

/**
 * Finds the handle of a PolygonSelection under a touch.
 */
public final class PolygonHitTester {

	/**
	 * Returns 16 (drag a handle) and marks that handle active when x, y is within the handle
	 * radius of a corner point, else 0.
	 */
	public static int hitTest(float x, float y, PolygonSelection selection) {
		PointF touch = new PointF(x, y);
		for (int i = 0; i < selection.points.size(); i++) {
			// The hit radius is handleRadius's byte value plus 5; with a radius of 10, a touch
			// less than 15 units from a point counts.
			if (PathUtils.distance(selection.points.get(i), touch) < TransformShape.handleRadius.byteValue() + 5) {
				selection.activeHandle = i;
				return 16;
			}
		}
		selection.activeHandle = -1;
		return 0;
	}
}
