/*
 * Base for touch tools. The engine calls setPage when the page changes, then routes each
 * MotionEvent to one of the five abstract handlers. These edit shapes on model and keep the
 * selection fields. resetSelection clears the selection flags on the page's shapes.
 */
package app.res;

import android.graphics.Canvas;
import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * A touch tool of the drawing surface: the pen (PaintToolTouchHandler), the eraser
 * (MaskEditorView), selection (SelectionTouchController) or none (EmptyTouchHandler). The engine
 * (toolSettings) hands it the touch events and it works on the shapes of the page it is set to.
 */
public abstract class DrawController {
	/** The engine the tool draws for. */
	public PageSession toolSettings;
	/** Pen and eraser settings. */
	public AppConfig2 brush;
	/** Told of each finished stroke or erase. */
	public StrokeListener eraser;
	/** Shapes of the current page. */
	public ArrayList<TransformShape> shapes;
	/** Draws into the page bitmap. */
	public Canvas canvas = new Canvas();
	public boolean editing;
	/** The current page. */
	public Page model;
	public TransformShape currentShape;
	/** Shapes selected by the last selection. */
	public ArrayList<TransformShape> pendingShapes = new ArrayList<TransformShape>();
	public TransformShape selectedShape;

	/**
	 * Points the tool at page and its shapes.
	 */
	public final void setPage(Page page) {
		this.model = page;
		// Both fields must be set before any handler runs; shapes holds whatever list getChildren
		// returns.
		this.shapes = page.getChildren();
	}

	/**
	 * Deselects every shape and empties the selection.
	 */
	public final void resetSelection() {
		// Before any page is set, shapes is null, so only the selection fields are cleared.
		if (shapes != null) {
			for (TransformShape shape : shapes) {
				shape.selected = false;
			}
		}
		pendingShapes.clear();
		selectedShape = null;
	}

	public abstract void onTouchDown(MotionEvent event);

	public abstract void onTouchMove(MotionEvent event);

	public abstract void onTouchUp(MotionEvent event);

	public abstract void onPointerDown(MotionEvent event);

	public abstract void onPointerUp(MotionEvent event);
}
