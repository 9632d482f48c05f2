package app.res;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Draws freehand strokes straight into the tool bitmap, one TransformShape per pointer id, then
 * copies that bitmap to the surface.
 */
public final class PaintToolTouchHandler extends DrawController  {
  /**
   * Holds the stroke in progress for each pointer id.
   */
  private HashMap<Integer, TransformShape> strokesByPointer;

  /**
   * Holds every shape started since the last commit; onTouchCancel moves them into shapes.
   */
  private ArrayList<TransformShape> strokes;

  public PaintToolTouchHandler() {
    this.currentShape = null;
    this.strokes = new ArrayList();
    this.strokesByPointer = new HashMap();
    canvas = new Canvas();
  }

  @Override
  public final void onTouchHover(MotionEvent event) {
    // Every handler does nothing until toolSettings and its surface exist.
    if ((this.toolSettings == null) || (this.toolSettings.surface == null)) {
      return;
    }
    // Hover starts a new stroke just as touch-down does, replacing any shape already mapped to
    // this pointer id.
    FreehandStroke localFreehandStroke = new FreehandStroke(this.brush.color, this.brush.strokeWidth, 0, 0);
    TransformShape t = new TransformShape(localFreehandStroke);
    strokesByPointer.put(event.getPointerId(event.getActionIndex()), t);
    strokes.add(t);
    // Always true after the put above.
    if ((strokesByPointer.size() > 0)) {
      TransformShape shape = strokesByPointer.get(event.getPointerId(event.getActionIndex()));
      Bitmap localBitmap = this.toolSettings.getBitmap();
      if ((localBitmap != null) && (!localBitmap.isRecycled())) {
        // The canvas is attached to the bitmap only while drawing and detached afterwards, so it
        // keeps no bitmap between events.
        canvas.setBitmap(localBitmap);
        PointF point = new PointF(event.getX(event.getActionIndex()), event.getY(event.getActionIndex()));
        if (shape.strokes.size() != 0) {
          shape.strokes.get(0).beginStroke(canvas, point);
        }
        canvas.setBitmap(null);
      }
    }
  }

  @Override
  public final void onTouchUp(MotionEvent event) {
    if ((this.toolSettings == null) || (this.toolSettings.surface == null))
      return;
    if ((strokesByPointer.size() > 0)) {
      Bitmap localBitmap = toolSettings.getBitmap();
      if ((localBitmap != null) && (!localBitmap.isRecycled())) {
        for (int i = 0; i < event.getPointerCount(); i++) {
          // findPointerIndex of getPointerId(i) gives back i, so j equals i.
          int j = event.findPointerIndex(event.getPointerId(i));
          TransformShape strokeShape = strokesByPointer.get(event.getPointerId(j));
          canvas.setBitmap(localBitmap);
          PointF point = new PointF(event.getX(j), event.getY(j));
          if (strokeShape.strokes.size() != 0) {
            strokeShape.strokes.get(0).continueStroke(canvas, point);
          }
          canvas.setBitmap(null);
        }
        // The whole bitmap is copied to the surface once, after all pointers are drawn.
        Canvas surfaceCanvas = toolSettings.getHolder().lockCanvas();
        surfaceCanvas.drawBitmap(localBitmap, 0.0F, 0.0F, null);
        toolSettings.getHolder().unlockCanvasAndPost(surfaceCanvas);
      }
    }
  }

  @Override
  public final void onTouchCancel(MotionEvent event) {
    if ((this.toolSettings == null) || (this.toolSettings.surface == null)) {
      return;
    }
    if ((strokesByPointer.size() > 0)) {
      TransformShape shape = strokesByPointer.get(event.getPointerId(event.getActionIndex()));
      Bitmap bitmap = this.toolSettings.getBitmap();
      if ((bitmap != null) && (!bitmap.isRecycled())) {
        this.canvas.setBitmap(bitmap);
        PointF point = new PointF(event.getX(event.getActionIndex()), event.getY(event.getActionIndex()));
        if (shape.strokes.size() != 0) {
          shape.strokes.get(0).endStroke(this.canvas, point);
        }
        this.canvas.setBitmap(null);
        // In mode 1 the surface is not refreshed here.
        if (this.brush.mode != 1) {
          Canvas localCanvas = this.toolSettings.getHolder().lockCanvas();
          localCanvas.drawBitmap(bitmap, 0.0F, 0.0F, null);
          this.toolSettings.getHolder().unlockCanvasAndPost(localCanvas);
        }
      }
      shape.recalculateBounds();
      // Every stroke started since the last commit is moved into shapes, not only this pointer's,
      // and the eraser is told of each one.
      for (int j = 0; j < strokes.size(); j++) {
        shapes.add(strokes.get(j));
        if (eraser != null) {
          eraser.onShapeCommitted(strokes.get(j));
        }
      }
    }
    // Only strokes is cleared; strokesByPointer keeps its entries.
    strokes.clear();
    this.toolSettings.setSize(this.toolSettings.width, this.toolSettings.height);
  }

  @Override
  public final void onTouchDown(MotionEvent event) {
    if ((this.toolSettings == null) || (this.toolSettings.surface == null))
      return;
    // Each down starts a fresh shape for the acting pointer, and beginStroke draws its first
    // point.
    FreehandStroke stroke = new FreehandStroke(this.brush.color, this.brush.strokeWidth, 0, 0);
    TransformShape shape = new TransformShape(stroke);
    this.strokesByPointer.put(event.getPointerId(event.getActionIndex()), shape);
    strokes.add(shape);
    if ((this.strokesByPointer.size() > 0)) {
      TransformShape localTransformShape2 = this.strokesByPointer.get(event.getPointerId(event.getActionIndex()));
      Bitmap localBitmap = this.toolSettings.getBitmap();
      if ((localBitmap != null) && (!localBitmap.isRecycled())) {
        this.canvas.setBitmap(localBitmap);
        PointF point = new PointF(event.getX(event.getActionIndex()), event.getY(event.getActionIndex()));
        if (localTransformShape2.strokes.size() != 0) {
          localTransformShape2.strokes.get(0).beginStroke(this.canvas, point);
        }
        this.canvas.setBitmap(null);
      }
    }
  }

  @Override
  public final void onTouchMove(MotionEvent event) {
    if ((this.toolSettings == null) || (this.toolSettings.surface == null)) {
      return;
    }
    if ((this.strokesByPointer.size() > 0)) {
      TransformShape shape = this.strokesByPointer.get(event.getPointerId(event.getActionIndex()));
      if (shape == null) {
        return;
      }
      Bitmap bitmap = this.toolSettings.getBitmap();
      if ((bitmap != null) && (!bitmap.isRecycled())) {
        this.canvas.setBitmap(bitmap);
        PointF point = new PointF(event.getX(event.getActionIndex()), event.getY(event.getActionIndex()));
        if (shape.strokes.size() != 0) {
          // Move ends the stroke for this pointer.
          shape.strokes.get(0).endStroke(this.canvas, point);
        }
        this.canvas.setBitmap(null);
        if (this.brush.mode != 1) {
          Canvas localCanvas = this.toolSettings.getHolder().lockCanvas();
          localCanvas.drawBitmap(bitmap, 0.0F, 0.0F, null);
          this.toolSettings.getHolder().unlockCanvasAndPost(localCanvas);
        }
      }
      shape.recalculateBounds();
      // With the mapping gone, later moves for this pointer return at the null check until a new
      // down or hover.
      this.strokesByPointer.remove(event.getPointerId(event.getActionIndex()));
    }
  }
}
