/*
 * Keeps the corner-handle state for a polygon shape and the area cut used by the polygon tool;
 * moveHandle acts only on the handle a prior hit test set.
 */
package app.res;

import android.graphics.PointF;

import java.util.ArrayList;

/**
 * A polygon shape with a handle on each corner point; the selection tool drags the handle
 * PolygonHitTester found.
 */
public abstract class PolygonSelection extends StrokeSegment {
	public boolean showHandles;
	/** Index of the point whose handle is dragged, -1 for none. */
	public int activeHandle = -1;

	/**
	 * Moves the dragged handle's point by dx, dy.
	 */
	public final void moveHandle(float dx, float dy) {
		// With -1, or an index left past the end after points were removed, the move does nothing.
		if (activeHandle >= 0 && activeHandle < points.size()) {
			points.get(activeHandle).offset(dx, dy);
		}
	}

	/**
	 * Cuts the shapes of shape by the closed polygon area, keeping the parts outside it. Returns
	 * true when any shape was cut; a locked shape is left alone.
	 */
	public static boolean intersects(ArrayList<PointF> area, boolean removeOnly, TransformShape shape) {
		if (shape.locked) {
			return false;
		}
		ArrayList<StrokeSegment> parts = new ArrayList<StrokeSegment>();
		ArrayList<StrokeSegment> remnants = new ArrayList<StrokeSegment>();
		boolean result = false;
		// Shapes are walked back to front and each shape's parts are added in reverse, so
		// rebuilding from the end of remnants restores the original order, with every cut shape's
		// parts in its place.
		for (int i = shape.shapes.size() - 1; i >= 0; i--) {
			parts.clear();
			StrokeSegment segment = shape.shapes.get(i);
			if (segment.clip(area, parts, removeOnly)) {
				result = true;
				for (int j = parts.size() - 1; j >= 0; j--) {
					remnants.add(parts.get(j));
				}
			} else {
				remnants.add(segment);
			}
		}
		// The shape list is rewritten only when something was cut.
		if (result) {
			shape.shapes.clear();
			for (int i = remnants.size() - 1; i >= 0; i--) {
				shape.shapes.add(remnants.get(i));
			}
		}
		return result;
	}
}
