/*
 * Abstract base for a drawable page whose shapes, image settings and offsets are public fields
 * that subclasses and callers read and write directly. clone copies fields shallowly through
 * Object.clone, so a clone shares the same children and points lists and the same paint object
 * with its source. Moving, touch handling, scaling, drawing and deselection are left to
 * subclasses.
 */
package app.res;

import android.graphics.Canvas;
import android.graphics.PointF;

import java.util.ArrayList;

/**
 * A page of the drawing surface (callers also call it BaseShape2): a background, the image shown
 * in an area of alpha x zOrder pixels and the shapes drawn on it (children). ImageLayer is the
 * slide page of the show screen, ImagePage the picture page of the mark screen.
 */
public abstract class Page implements Cloneable {
	/** Shapes drawn on the page; the drawing tools work on this list. */
	public ArrayList<TransformShape> children;
	public ArrayList<TransformShape> points;
	public int layer;
	/** Background colour. */
	public int style;
	public float left;
	public float top;
	public String label;
	public PaintStyle paint;
	/** Path of the image file. */
	public String text = "";
	/** Image cache key of the image file. */
	public String imageKey;
	/** Image cache key of a background picture. */
	public String tag;
	/** Width and height of the area the image is drawn in. */
	public int alpha;
	public int zOrder;
	/** Size the image is decoded at. */
	public int color;
	public int order;
	/** Left and top offset of the image in the area. */
	public int height;
	public int width;
	/** Offset the page is moved by. */
	public float endX;
	public float translateY;
	public float scale;
	public float opacity;

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			// Object.clone throws this only for classes that do not implement Cloneable, and Page
			// implements it, so this branch is not reached.
			return null;
		}
	}

	public abstract void moveBy(float dx, float dy, Boolean offsetOnly);

	protected abstract void onDragged(PointF point);

	protected abstract void onPressed(PointF point);

	/**
	 * Scales the page's shapes by factor about pivot.
	 */
	public abstract boolean hitTest(PointF pivot, float factor);

	/**
	 * Makes the page ready to be shown.
	 */
	public abstract void finish();

	public abstract ArrayList<TransformShape> getChildren();

	/**
	 * Draws the background and the image.
	 */
	public abstract void draw(Canvas canvas);

	/**
	 * Draws the page with its shapes.
	 */
	public abstract void drawTo(Canvas canvas);

	/**
	 * Deselects the page's shapes.
	 */
	public abstract void reset();
}
