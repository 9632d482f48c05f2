/*
 * Base of the drawable shapes. It keeps the point list and provides the geometric edits that all
 * shapes share, while subclasses supply drawing, bounds, and hit and cut tests. moveTo, lineTo and
 * quadTo translate, scale and rotate every point in place, with PathUtils doing the rotation and
 * scaling maths. clone makes an independent point list, so edits to the copy leave the original
 * unchanged.
 */
package app.res;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;

import java.util.ArrayList;

/**
 * A shape held by a TransformShape (callers also call it BaseShape, ShapeBase and Handle): the
 * points it is made of and the moves every shape shares. FreehandStroke is the drawn line.
 */
public abstract class StrokeSegment implements Cloneable {
	/**
	 * May hold more than pointCount points; only addPoint trims the extra ones.
	 */
	public ArrayList<PointF> points = new ArrayList<PointF>();
	/** Number of points in use; points beyond it are dropped by the next addPoint. */
	public int pointCount;
	public boolean useAlpha;
	/**
	 * Defaults to 255, fully opaque.
	 */
	public int opacity = 255;
	public boolean ready;
	public boolean selected;

	/**
	 * Appends a copy of point after the first pointCount points. A point equal to the last one is
	 * not added.
	 */
	public void addPoint(PointF point) {
		// Drops points past pointCount first: with 5 points and pointCount 3, the last two are
		// removed before the new one is added.
		while (points.size() > pointCount) {
			points.remove(points.size() - 1);
		}
		if (pointCount > 0) {
			PointF last = points.get(pointCount - 1);
			// Only an exact float match is skipped; a point a fraction away is still added.
			if (last.x == point.x && last.y == point.y) {
				return;
			}
		}
		// Stored as a copy, so later changes to the caller's PointF do not move the shape.
		points.add(new PointF(point.x, point.y));
		pointCount = points.size();
	}

	/**
	 * Moves every point by dx, dy.
	 */
	public void moveTo(float dx, float dy) {
		// Covers all points, including any beyond pointCount.
		for (PointF p : points) {
			p.offset(dx, dy);
		}
	}

	/**
	 * Scales every point by sx, sy about center.
	 */
	public void lineTo(float sx, float sy, PointF center) {
		for (int i = 0; i < points.size(); i++) {
			// Each point is replaced by the PathUtils result rather than changed in place.
			points.set(i, PathUtils.scalePoint(points.get(i), center, sx, sy));
		}
	}

	/**
	 * Rotates every point by angle radians about center.
	 */
	public void quadTo(float angle, PointF center) {
		for (int i = 0; i < points.size(); i++) {
			points.set(i, PathUtils.rotatePoint(points.get(i), center, angle));
		}
	}

	/**
	 * Copies the shape with its own point list.
	 */
	@Override
	public Object clone() {
		try {
			// super.clone copies fields shallowly, so the list is replaced with fresh PointF
			// copies; the catch is never reached because the class is Cloneable.
			StrokeSegment copy = (StrokeSegment) super.clone();
			copy.points = new ArrayList<PointF>();
			for (PointF p : points) {
				copy.points.add(new PointF(p.x, p.y));
			}
			return copy;
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}

	public abstract void draw(Canvas canvas);

	/**
	 * Bounds of the shape; a non-zero targetType widens them for hit tests and redraws.
	 */
	public abstract RectF getBounds(int targetType);

	public abstract Transform getTransform();

	/**
	 * True when the shape has too few points to be drawn as more than a dot.
	 */
	public abstract boolean isDot();

	/**
	 * Cuts the shape by region; the parts outside it go to childs. False when the region misses it.
	 */
	public abstract boolean intersect(Region region, ArrayList<StrokeSegment> childs);

	/**
	 * Cuts the shape by the polygon area; the parts outside it go to childs. False when the area
	 * misses it.
	 */
	public abstract boolean clip(ArrayList<PointF> area, ArrayList<StrokeSegment> childs, Boolean removeOnly);

	/** Starts the shape at point, drawing on canvas. */
	public abstract void begin(Canvas canvas, PointF point);

	/** Extends the shape to point, drawing the new part on canvas. */
	public abstract void update(Canvas canvas, PointF point);

	/** Ends the shape at point. */
	public abstract void end(Canvas canvas, PointF point);
}
