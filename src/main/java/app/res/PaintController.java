/*
 * Routes drawing input to one of four touch controllers, chosen by the mode and style of a shared
 * AppConfig2. The main constructor gives the selection, mask and shape controllers that config as
 * their brush and adds an empty handler. drawStroke replays a recorded freehand stroke onto a
 * page. applyStroke turns a point stroke into a region that selects and splits the mask editor's
 * shapes.
 */
package app.res;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Region;

import com.veldarel.imagecache.R;

import java.util.List;

public final class PaintController {

	public static final int

	main = R.menu.main,
			show_pic = 2131427338,
			camera = 2131427328;

	/**
	 * Returned by getController for any mode it does not know.
	 */
	private EmptyTouchHandler emptyController;
	public SelectionTouchController selectionController;
	public MaskEditorView maskEditor;
	public PaintToolTouchHandler shapeController;

	public AppConfig2 config;

	public PaintController(AppConfig2 config) {
		this.config = config;
		selectionController = new SelectionTouchController();
		selectionController.brush = this.config;

		maskEditor = new MaskEditorView();
		maskEditor.brush = this.config;

		shapeController = new PaintToolTouchHandler();
		shapeController.brush = this.config;

		emptyController = new EmptyTouchHandler();
	}

	/**
	 * Leaves config and every controller null; they must be set before getController or the stroke
	 * methods run.
	 */
	public PaintController() {
	}

	/**
	 * Does nothing if index is negative or not below the page count. With one or zero points,
	 * no stroke is added to the page, but the page is still updated.
	 */
	public final void drawStroke(DrawData drawingData) {
		// adds the drawing data as a freehand shape to its page
		DrawController drawController = shapeController;
		// page - size < 0 is page < size: with 3 pages, page 2 passes and page 3 does not.
		if (drawingData.page >= 0
				&& drawingData.page
						- drawController.toolSettings.items.size() < 0) {
			int strokeWidth = drawingData.width;
			int color = drawingData.color;
			Page targetPage = drawController.toolSettings.items
					.get(drawingData.page);

			// The stroke takes the recorded colour and width.
			FreehandStroke stroke = new FreehandStroke(color, strokeWidth,
					0,0);
			TransformShape pathShape = new TransformShape(stroke);
			// When the rendered bitmap is null or recycled, no point is replayed and no shape is
			// added, but the page is still placed.
			Bitmap bitmap = drawController.toolSettings.renderBitmap();
			if (bitmap != null && !bitmap.isRecycled()) {
				for (int i = 0; i < drawingData.points.size(); i++) {

					PointF point = drawingData.points.get(i);
					// The bitmap is attached before each point and detached after it, so the
					// canvas never keeps a reference to the bitmap between points.
					drawController.canvas.setBitmap(bitmap);
					// The first point begins the path and middle points extend it; the last one
					// both extends and ends it.
					if (i == 0) {
						// Each step checks that shapes is not empty, so a TransformShape holding
						// no shape draws nothing.
						if (pathShape.shapes.size() != 0) {
							pathShape.shapes.get(0).begin(drawController.canvas,
									point);
						}
					} else if (i == drawingData.points.size() - 1) {
						if (pathShape.shapes.size() != 0) {
							pathShape.shapes.get(0).update(drawController.canvas,
									point);
						}
						if (pathShape.shapes.size() != 0) {
							pathShape.shapes.get(0).end(drawController.canvas,
									point);
						}
						// The bounds are fixed only after end(), once the whole path is known,
						// and before the shape goes into the page's children.
						pathShape.updateBounds();

						targetPage.getChildren().add(pathShape);
					} else {
						if (pathShape.shapes.size() != 0) {
							pathShape.shapes.get(0).update(drawController.canvas,
									point);
						}
					}
					drawController.canvas.setBitmap(null);
				}
			}

			// Writes the page back at its index, then calls setSize with the current width and
			// height.
			drawController.toolSettings.placeItem(targetPage,
					drawingData.page);
			drawController.toolSettings.setSize(
					drawController.toolSettings.width,
					drawController.toolSettings.height);
		}
	}

	/**
	 * Styles 1 to 3 build the region with unionLinePoints and styles 4 to 6 with
	 * unionLineRegion; any other style leaves the region empty. Each pair of consecutive
	 * points adds one segment of stroke.width. An empty points list throws on get(0).
	 */
	public final void applyStroke(PointStroke stroke) {
		// selects the mask editor's shapes hit by the stroke's region
		MaskEditorView editView = maskEditor;

		// Two reused points; only coordinates are copied into them, never the list's own PointF
		// objects.
		PointF lastPoint = new PointF(0, 0);
		PointF newPoint = new PointF(0, 0);

		Region uniformRegion = new Region();

		switch (stroke.style) {
		case 1:
		case 2:
		case 3:
			// Each segment joins a point to the next: points a, b, c give segments a-b and b-c.
			lastPoint.x = stroke.points.get(0).x;
			lastPoint.y = stroke.points.get(0).y;
			for (int i = 1; i < stroke.points.size(); i++) {
				newPoint.x = stroke.points.get(i).x;
				newPoint.y = stroke.points.get(i).y;
				MaskEditorView.unionLinePoints(lastPoint, newPoint, stroke.width,
						uniformRegion);
				lastPoint.x = stroke.points.get(i).x;
				lastPoint.y = stroke.points.get(i).y;
			}
			break;
		case 4:
		case 5:
		case 6:
			lastPoint.x = stroke.points.get(0).x;
			lastPoint.y = stroke.points.get(0).y;
			for (int i = 1; i < stroke.points.size(); i++) {
				newPoint.x = stroke.points.get(i).x;
				newPoint.y = stroke.points.get(i).y;
				MaskEditorView.unionLineRegion(lastPoint, newPoint, stroke.width,
						uniformRegion);
				lastPoint.x = stroke.points.get(i).x;
				lastPoint.y = stroke.points.get(i).y;
			}
			break;
		}

		List<TransformShape> transforms = editView.shapes;
		// Runs from last to first, so a split that changes the list does not shift the shapes
		// not yet visited.
		for (int i = transforms.size() - 1; i >= 0; i--) {
			TransformShape transform = transforms.get(i);
			// Only shapes holding a line are tested; one whose split hits the region is marked
			// selected.
			if (transform.containsLine()) {
				if (transform.splitByRegion(uniformRegion)) {
					transform.selected = true;
				}
			}
		}
		// splitPaths runs once over the whole list, after every shape has been tested.
		editView.splitPaths(editView.shapes);
		editView.toolSettings.setSize(editView.toolSettings.width,
				editView.toolSettings.height);
	}

	/**
	 * Mode 1 with a subMode outside 1 to 5 returns null, not the empty handler; an unknown
	 * mode returns the empty handler.
	 */
	public final DrawController getController() {
		// Mode 2 is selection, mode 1 picks the shape tools by style, and mode 3 is the mask
		// editor.
		switch (config.mode) {
		case 2:
			return selectionController;
		case 1:
			switch (config.style) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
				return shapeController;
			}
			return null;
		case 3:
			return maskEditor;
		}
		return emptyController;
	}

}
