/*
 * Turns multi-touch events into freehand strokes drawn on the bitmap from
 * toolSettings.renderBitmap(), with one stroke per pointer id. A down or pointer-down creates a
 * stroke, records it both in strokesByPointer and in strokes, and begins it at the touch point.
 * Moves extend the stroke of every pointer and push the bitmap to the surface; a pointer-up ends
 * one stroke and unmaps it. The final up ends its stroke, moves all strokes of the gesture into
 * shapes, hands each to eraser if one is set, and clears the list.
 */
package app.res;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.HashMap;

public final class PaintToolTouchHandler extends DrawController  {
  /**
   * Maps a pointer id to the stroke it draws; pointer-up removes its entry, but the final up
   * leaves its entry until a later down replaces it.
   */
  private HashMap<Integer, TransformShape> strokesByPointer;

  /**
   * Strokes begun since the last final up, in start order; onTouchUp flushes them into shapes.
   */
  private ArrayList<TransformShape> strokes;

  public PaintToolTouchHandler() {
    this.currentShape = null;
    this.strokes = new ArrayList();
    this.strokesByPointer = new HashMap();
    // This canvas holds no bitmap except during a draw call, which binds one and then unbinds it.
    canvas = new Canvas();
  }

  @Override
  public final void onTouchDown(MotionEvent event) {
    // Without settings or a surface the event is dropped, so this pointer gets no stroke.
    if ((this.toolSettings == null) || (this.toolSettings.surfaceHolder == null)) {
      return;
    }
    // The first finger starts a new stroke just as a further finger does, replacing any shape
    // already mapped to this pointer id.
    FreehandStroke localFreehandStroke = new FreehandStroke(this.brush.color, this.brush.strokeWidth, 0, 0);
    TransformShape t = new TransformShape(localFreehandStroke);
    strokesByPointer.put(event.getPointerId(event.getActionIndex()), t);
    strokes.add(t);
    if ((strokesByPointer.size() > 0)) {
      TransformShape shape = strokesByPointer.get(event.getPointerId(event.getActionIndex()));
      // If the bitmap is missing or recycled, the stroke is still recorded but never begun.
      Bitmap localBitmap = this.toolSettings.renderBitmap();
      if ((localBitmap != null) && (!localBitmap.isRecycled())) {
        canvas.setBitmap(localBitmap);
        PointF point = new PointF(event.getX(event.getActionIndex()), event.getY(event.getActionIndex()));
        // Only the first sub-shape of a TransformShape receives touch points.
        if (shape.shapes.size() != 0) {
          shape.shapes.get(0).begin(canvas, point);
        }
        canvas.setBitmap(null);
      }
    }
  }

  @Override
  public final void onTouchMove(MotionEvent event) {
    if ((this.toolSettings == null) || (this.toolSettings.surfaceHolder == null))
      return;
    if ((strokesByPointer.size() > 0)) {
      Bitmap localBitmap = toolSettings.renderBitmap();
      if ((localBitmap != null) && (!localBitmap.isRecycled())) {
        // findPointerIndex(getPointerId(i)) gives back i, so every pointer in the event is
        // extended at its own current position.
        for (int i = 0; i < event.getPointerCount(); i++) {
          int j = event.findPointerIndex(event.getPointerId(i));
          TransformShape strokeShape = strokesByPointer.get(event.getPointerId(j));
          canvas.setBitmap(localBitmap);
          PointF point = new PointF(event.getX(j), event.getY(j));
          if (strokeShape.shapes.size() != 0) {
            strokeShape.shapes.get(0).update(canvas, point);
          }
          canvas.setBitmap(null);
        }
        // After all pointers are drawn, one lock and post copies the whole bitmap to the surface
        // at the origin.
        Canvas surfaceCanvas = toolSettings.getSurfaceHolder().lockCanvas();
        surfaceCanvas.drawBitmap(localBitmap, 0.0F, 0.0F, null);
        toolSettings.getSurfaceHolder().unlockCanvasAndPost(surfaceCanvas);
      }
    }
  }

  @Override
  public final void onTouchUp(MotionEvent event) {
    if ((this.toolSettings == null) || (this.toolSettings.surfaceHolder == null)) {
      return;
    }
    if ((strokesByPointer.size() > 0)) {
      TransformShape shape = strokesByPointer.get(event.getPointerId(event.getActionIndex()));
      Bitmap bitmap = this.toolSettings.renderBitmap();
      if ((bitmap != null) && (!bitmap.isRecycled())) {
        this.canvas.setBitmap(bitmap);
        PointF point = new PointF(event.getX(event.getActionIndex()), event.getY(event.getActionIndex()));
        if (shape.shapes.size() != 0) {
          shape.shapes.get(0).end(this.canvas, point);
        }
        this.canvas.setBitmap(null);
        // In style 1 the surface is not refreshed here.
        if (this.brush.style != 1) {
          Canvas localCanvas = this.toolSettings.getSurfaceHolder().lockCanvas();
          localCanvas.drawBitmap(bitmap, 0.0F, 0.0F, null);
          this.toolSettings.getSurfaceHolder().unlockCanvasAndPost(localCanvas);
        }
      }
      // Bounds are recomputed after end so that they cover the finished stroke.
      shape.updateBounds();
      // Every stroke of the gesture, including those already ended by a pointer-up, goes into
      // shapes, and eraser is notified once for each.
      for (int j = 0; j < strokes.size(); j++) {
        shapes.add(strokes.get(j));
        if (eraser != null) {
          eraser.onResult(strokes.get(j));
        }
      }
    }
    // Clearing here makes the next down start a fresh batch.
    strokes.clear();
    // This runs after every final up that got past the guard, even one that had no mapped strokes.
    this.toolSettings.setSize(this.toolSettings.width, this.toolSettings.height);
  }

  @Override
  public final void onPointerDown(MotionEvent event) {
    if ((this.toolSettings == null) || (this.toolSettings.surfaceHolder == null))
      return;
    // A further finger gets its own stroke, set up exactly as in onTouchDown.
    FreehandStroke stroke = new FreehandStroke(this.brush.color, this.brush.strokeWidth, 0, 0);
    TransformShape shape = new TransformShape(stroke);
    this.strokesByPointer.put(event.getPointerId(event.getActionIndex()), shape);
    strokes.add(shape);
    if ((this.strokesByPointer.size() > 0)) {
      TransformShape localTransformShape2 = this.strokesByPointer.get(event.getPointerId(event.getActionIndex()));
      Bitmap localBitmap = this.toolSettings.renderBitmap();
      if ((localBitmap != null) && (!localBitmap.isRecycled())) {
        this.canvas.setBitmap(localBitmap);
        PointF point = new PointF(event.getX(event.getActionIndex()), event.getY(event.getActionIndex()));
        if (localTransformShape2.shapes.size() != 0) {
          localTransformShape2.shapes.get(0).begin(this.canvas, point);
        }
        this.canvas.setBitmap(null);
      }
    }
  }

  @Override
  public final void onPointerUp(MotionEvent event) {
    if ((this.toolSettings == null) || (this.toolSettings.surfaceHolder == null)) {
      return;
    }
    if ((this.strokesByPointer.size() > 0)) {
      TransformShape shape = this.strokesByPointer.get(event.getPointerId(event.getActionIndex()));
      // A pointer whose id has no stroke, for example one that went down while the surface was
      // missing, is ignored.
      if (shape == null) {
        return;
      }
      Bitmap bitmap = this.toolSettings.renderBitmap();
      if ((bitmap != null) && (!bitmap.isRecycled())) {
        this.canvas.setBitmap(bitmap);
        PointF point = new PointF(event.getX(event.getActionIndex()), event.getY(event.getActionIndex()));
        if (shape.shapes.size() != 0) {
          // A lifted finger ends the stroke for its pointer.
          shape.shapes.get(0).end(this.canvas, point);
        }
        this.canvas.setBitmap(null);
        if (this.brush.style != 1) {
          Canvas localCanvas = this.toolSettings.getSurfaceHolder().lockCanvas();
          localCanvas.drawBitmap(bitmap, 0.0F, 0.0F, null);
          this.toolSettings.getSurfaceHolder().unlockCanvasAndPost(localCanvas);
        }
      }
      // The stroke stays in strokes until the final up flushes it.
      shape.updateBounds();
      // With the mapping gone, later events for this pointer find no shape until a new down or
      // pointer down.
      this.strokesByPointer.remove(event.getPointerId(event.getActionIndex()));
    }
  }
}
