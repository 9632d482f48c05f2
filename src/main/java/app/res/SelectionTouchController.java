/*
 * Handles single-pointer touches that select and transform shapes on a surface-backed drawing
 * area. onTouchDown hit-tests the selected shapes, starting from the end of the list, and stores
 * the result in touchMode. onTouchMove uses that mode to move, resize, rotate or reshape the
 * pending shapes, to drag the center handle, or, when nothing was hit, to draw a dashed marquee.
 * onTouchUp turns a tap or marquee into a new selection and, in mode 6, commits the dragged
 * center. On the first transform frame after a down, the render bitmap is rebuilt without the
 * edited shapes; later frames only copy it into the changed rectangle and draw those shapes on
 * top. prevPoint carries the last pointer position between events, so each transform applies only
 * the delta since the previous one.
 */
package app.res;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.text.format.Time;
import android.view.MotionEvent;

import java.util.AbstractList;
import java.util.ArrayList;

public final class SelectionTouchController extends DrawController {
    private long downSecond;
    private float startAngle;
    private long upSecond;
    /**
     * Hit-test result from onTouchDown: 0 nothing (marquee), 1 inside the quad, 2 scale handle, 3
     * rotate handle, 5 corners[3], 6 center handle, or a value from PolygonHitTester; it picks the
     * branch in onTouchMove and onTouchUp.
     */
    private int touchMode = 0;
    private int lastTouchMode = 0;
    private boolean touching = false;
    private Time clock = new Time();
    private boolean moved = false;
    private PointF lastMovePoint = new PointF(0.0f, 0.0f);
    private PointF downPoint = new PointF(0.0f, 0.0f);
    /**
     * Set on every down and cleared after the first redrawAll, so the full bitmap repaint happens
     * once per gesture.
     */
    private boolean needsRedraw = false;
    /**
     * Pointer position of the previous event; transforms use currentPoint minus prevPoint, then
     * copy currentPoint here.
     */
    private PointF prevPoint = new PointF(0.0f, 0.0f);
    private PointF currentPoint = new PointF(0.0f, 0.0f);
    private PointF dragOffset = new PointF(0.0f, 0.0f);
    private PointF scrollOffset = new PointF(0.0f, 0.0f);
    private boolean selectionChanged = false;
    private float pendingDx = 0.0f;
    private float pendingDy = 0.0f;
    private PointF downStartPoint = new PointF(0.0f, 0.0f);
    /**
     * Rotation pivot, taken from the shape's center at touch down; startAngle holds the pointer's
     * angle around it in radians from the previous event.
     */
    private PointF rotationCenter = new PointF(0.0f, 0.0f);
    /**
     * Position of the center handle while it is dragged in mode 6; copied into the shape's center
     * on touch up.
     */
    private PointF handlePoint = new PointF(0.0f, 0.0f);
    /**
     * Marquee drawn on the previous move, kept so that the next frame's dirty area also covers and
     * erases it.
     */
    private RectF selectionRect = new RectF();

    /**
     * Combined selection bounds of all pending shapes; the transform methods call it before and
     * after changing the shapes to get the area that must be repainted.
     */
    private RectF unionSelectionBounds() {
        ArrayList<RectF> arrayList = new ArrayList<>();
        for (int i = 0; i < this.pendingShapes.size(); i++) {
            arrayList.add(this.pendingShapes.get(i).getSelectionBounds());
        }
        arrayList.size();
        return PathUtils.unionAll(arrayList);
    }

    /**
     * Translates every pending shape by the pointer delta, e.g. prevPoint (100,100) and
     * currentPoint (104,98) move each shape by (4,-2), then repaints the union of the bounds
     * before and after the move.
     */
    private void moveSelection() {
        RectF unionSelectionBounds2 = unionSelectionBounds();
        for (int i = 0; i < this.pendingShapes.size(); i++) {
            TransformShape transformShape = this.pendingShapes.get(i);
            transformShape.setAllSelected(true);
            transformShape.translate(this.currentPoint.x - this.prevPoint.x, this.currentPoint.y - this.prevPoint.y);
        }
        RectF union = PathUtils.union(unionSelectionBounds2, unionSelectionBounds());
        // True only on the first frame after touch down: redrawAll then draws the base and the
        // unselected shapes into the render bitmap, so later frames can repaint just the changed
        // area.
        if (this.needsRedraw) {
            int size = this.toolSettings.currentItem.getChildren().size();
            for (int i2 = 0; i2 < size; i2++) {
                this.toolSettings.currentItem.getChildren().get(i2);
            }
            redrawAll();
            redrawRegion(union);
            this.needsRedraw = false;
        } else {
            redrawRegion(union);
        }
        // Advancing prevPoint keeps the next delta incremental; without it each move would reapply
        // the whole distance from touch down.
        this.prevPoint.x = this.currentPoint.x;
        this.prevPoint.y = this.currentPoint.y;
    }

    /**
     * Same flow as moveSelection, but each pending shape receives the delta through resize instead
     * of translate; this runs for mode 2, the scale handle.
     */
    private void moveSelectionNoSnap() {
        RectF unionSelectionBounds2 = unionSelectionBounds();
        for (int i = 0; i < this.pendingShapes.size(); i++) {
            TransformShape transformShape = this.pendingShapes.get(i);
            transformShape.setAllSelected(true);
            transformShape.resize(this.currentPoint.x - this.prevPoint.x, this.currentPoint.y - this.prevPoint.y);
        }
        RectF union = PathUtils.union(unionSelectionBounds2, unionSelectionBounds());
        if (this.needsRedraw) {
            redrawAll();
            redrawRegion(union);
            this.needsRedraw = false;
        } else {
            redrawRegion(union);
        }
        this.prevPoint.x = this.currentPoint.x;
        this.prevPoint.y = this.currentPoint.y;
    }

    /**
     * The angle is atan2 of the pointer around rotationCenter. E.g. with center (0,0), a previous
     * pointer at (10,0) has angle 0 and a current one at (0,10) has pi/2, so each shape rotates by
     * pi/2 and startAngle becomes pi/2 for the next event.
     */
    private void rotateSelection() {
        RectF unionSelectionBounds = unionSelectionBounds();
        float atan2 = (float) Math.atan2(this.currentPoint.y - this.rotationCenter.y, this.currentPoint.x - this.rotationCenter.x);
        float f = atan2 - this.startAngle;
        for (int i = 0; i < this.pendingShapes.size(); i++) {
            TransformShape transformShape = this.pendingShapes.get(i);
            transformShape.setAllSelected(true);
            transformShape.rotate(Float.valueOf(f));
        }
        this.startAngle = atan2;
        RectF union = PathUtils.union(unionSelectionBounds, unionSelectionBounds());
        if (this.needsRedraw) {
            redrawAll();
            redrawRegion(union);
            this.needsRedraw = false;
        } else {
            redrawRegion(union);
        }
        this.prevPoint.x = this.currentPoint.x;
        this.prevPoint.y = this.currentPoint.y;
    }

    /**
     * Acts only when the selected shape holds exactly one PolygonSelection; for any other shape
     * only the repaint happens. Its handle moves by the delta, and the geometry is unrotated about
     * the bounds' top-left so updateBounds can measure it, then rotated back.
     */
    private void scaleSelection() {
        RectF unionSelectionBounds = this.selectedShape.getSelectionBounds();
        TransformShape transformShape = this.selectedShape;
        float dx = this.currentPoint.x - this.prevPoint.x;
        float dy = this.currentPoint.y - this.prevPoint.y;
        if (transformShape.shapes.size() == 1 && transformShape.shapes.get(0) instanceof PolygonSelection) {
            ((PolygonSelection) transformShape.shapes.get(0)).moveHandle(dx, dy);
            PointF origin = new PointF(0.0f, 0.0f);
            PointF corner = new PointF(0.0f, 0.0f);
            origin.x = transformShape.bounds.left;
            origin.y = transformShape.bounds.top;
            StrokeSegment segment = transformShape.shapes.get(0);
            // Undo the rotation, recompute the bounds, then rotate everything back
            segment.quadTo(-transformShape.rotation, origin);
            float angle = transformShape.rotation;
            transformShape.updateBounds();
            // rotation is read before updateBounds and written back after it, so the angle used to
            // rotate back is the one from before the call.
            transformShape.rotation = angle;
            segment.quadTo(transformShape.rotation, origin);
            // Corners, the bounds' top-left, both handles and the center are each rotated about
            // the same origin by the shape's rotation, so they line up with the rotated geometry.
            for (int i = 0; i < 4; i++) {
                PointF[] corners = transformShape.corners;
                corners[i] = PathUtils.rotatePoint(corners[i], origin, transformShape.rotation);
            }
            corner.x = transformShape.bounds.left;
            corner.y = transformShape.bounds.top;
            PointF rotated = PathUtils.rotatePoint(corner, origin, transformShape.rotation);
            transformShape.bounds.left = rotated.x;
            transformShape.bounds.top = rotated.y;
            rotated.x = transformShape.rotateHandle.x;
            rotated.y = transformShape.rotateHandle.y;
            transformShape.rotateHandle = PathUtils.rotatePoint(rotated, origin, transformShape.rotation);
            rotated.x = transformShape.scaleHandle.x;
            rotated.y = transformShape.scaleHandle.y;
            transformShape.scaleHandle = PathUtils.rotatePoint(rotated, origin, transformShape.rotation);
            rotated.x = transformShape.center.x;
            rotated.y = transformShape.center.y;
            transformShape.center = PathUtils.rotatePoint(rotated, origin, transformShape.rotation);
        }
        RectF union = PathUtils.union(unionSelectionBounds, this.selectedShape.getSelectionBounds());
        if (this.needsRedraw) {
            redrawAll();
            redrawRegion(union);
            this.needsRedraw = false;
        } else {
            redrawRegion(union);
        }
        this.prevPoint.x = this.currentPoint.x;
        this.prevPoint.y = this.currentPoint.y;
    }

    /**
     * Locks only the given rectangle, rounded to whole pixels, so pixels outside it keep their
     * last frame; a null canvas means the surface cannot be drawn now, and the frame is skipped.
     */
    private void redrawRegion(RectF rectF) {
        Rect rect = new Rect(Math.round(rectF.left), Math.round(rectF.top), Math.round(rectF.right), Math.round(rectF.bottom));
        Canvas lockCanvas = this.toolSettings.getSurfaceHolder().lockCanvas(rect);
        if (lockCanvas == null) {
            return;
        }
        Bitmap bitmap = this.toolSettings.renderBitmap();
        if (bitmap != null && !bitmap.isRecycled()) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            // The full render bitmap is drawn at the origin; the lock rectangle clips it to the
            // dirty area.
            lockCanvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
        }
        // Pending shapes are drawn with draw(canvas, true), from the last to the first; in mode 6
        // only a filled circle of radius 7 at handlePoint is drawn instead.
        if (6 != this.touchMode) {
            for (int i = this.pendingShapes.size() - 1; i >= 0; i--) {
                this.pendingShapes.get(i).draw(lockCanvas, true);
            }
        } else {
            Paint paint2 = new Paint();
            paint2.setAntiAlias(true);
            paint2.setStyle(Paint.Style.FILL);
            paint2.setColor(-16776961);
            lockCanvas.drawOval(new RectF(this.handlePoint.x - 7.0f, this.handlePoint.y - 7.0f, this.handlePoint.x + 7.0f, this.handlePoint.y + 7.0f), paint2);
        }
        this.toolSettings.getSurfaceHolder().unlockCanvasAndPost(lockCanvas);
    }

    /**
     * Rebuilds the render bitmap through the shared canvas: toolSettings draws the base, then
     * shapes are added, and the bitmap is detached at the end. Outside mode 6, selected shapes are
     * left out because redrawRegion draws them live; in mode 6 every shape goes in, and selected
     * ones are drawn with handlesVisible set to false.
     */
    private void redrawAll() {
        Bitmap bitmap = this.toolSettings.renderBitmap();
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        this.canvas.setBitmap(bitmap);
        this.toolSettings.draw(this.canvas);
        for (int i = 0; i < this.shapes.size(); i++) {
            TransformShape transformShape = this.shapes.get(i);
            if (!transformShape.selected || 6 == this.touchMode) {
                if (6 == this.touchMode) {
                    if (transformShape.selected) {
                        transformShape.handlesVisible = false;
                        transformShape.draw(this.canvas, true);
                    } else {
                        transformShape.draw(this.canvas, false);
                    }
                } else {
                    transformShape.draw(this.canvas, false);
                }
            }
        }
        this.canvas.setBitmap(null);
    }

    /**
     * Records the down position from pointer 0, marks the gesture active and finds what was
     * touched. Only selected shapes are hit-tested, starting from the end of the list. The first
     * nonzero result sets touchMode and selectedShape and ends the scan; with no hit, touchMode
     * stays 0 and selectedShape keeps its old value.
     */
    @Override // app.res.DrawController
    public final void onTouchDown(MotionEvent motionEvent) {
        if (this.toolSettings == null || this.toolSettings.currentItem == null) {
            return;
        }
        this.downStartPoint.x = motionEvent.getX(0);
        this.downStartPoint.y = motionEvent.getY(0);
        this.clock.setToNow();
        this.downSecond = this.clock.second;
        this.downPoint.x = motionEvent.getX();
        this.downPoint.y = motionEvent.getY();
        this.touching = true;
        this.editing = true;
        this.needsRedraw = true;
        this.touchMode = 0;
        int size = this.shapes.size() - 1;
        while (size >= 0) {
            TransformShape transformShape = this.shapes.get(size);
            if (transformShape.selected) {
                float x = motionEvent.getX(0);
                float y = motionEvent.getY(0);
                int hitTest = 0;
                PointF touchPoint = new PointF(x, y);
                PointF[] pointFArr = transformShape.corners;
                AbstractList list = transformShape.shapes;
                // The four corners form a closed quad; the Region is that path clipped to the
                // corners' rounded bounding box and is used below for the inside test.
                Path path = new Path();
                path.moveTo(pointFArr[0].x, pointFArr[0].y);
                float minX = pointFArr[0].x;
                float maxX = pointFArr[0].x;
                float minY = pointFArr[0].y;
                float maxY = pointFArr[0].y;
                for (int i2 = 1; i2 < 4; i2++) {
                    path.lineTo(pointFArr[i2].x, pointFArr[i2].y);
                    if (pointFArr[i2].x < minX) {
                        minX = pointFArr[i2].x;
                    }
                    if (pointFArr[i2].x > maxX) {
                        maxX = pointFArr[i2].x;
                    }
                    if (pointFArr[i2].y < minY) {
                        minY = pointFArr[i2].y;
                    }
                    if (pointFArr[i2].y > maxY) {
                        maxY = pointFArr[i2].y;
                    }
                }
                path.close();
                Region region = new Region();
                region.setPath(path, new Region(Math.round(minX), Math.round(minY), Math.round(maxX), Math.round(maxY)));
                // Tests run in priority order, each only if nothing has matched yet; a locked
                // shape answers only to a touch within 25 px of corners[3] (mode 5).
                if (transformShape.locked) {
                    if (PathUtils.distance(pointFArr[3], touchPoint) < 25.0d) {
                        hitTest = 5;
                    }
                } else {
                    if (transformShape.shapes.size() == 1 && transformShape.shapes.get(0) instanceof PolygonSelection) {
                        hitTest = PolygonHitTester.hitTest(x, y, (PolygonSelection) list.get(0));
                    }
                    if (hitTest == 0 && PathUtils.distance(pointFArr[3], touchPoint) < 25.0d) {
                        hitTest = 5;
                    }
                    // The center handle's hit radius is handleRadius times 1.412 / 2, e.g. a
                    // radius of 20 gives 14.12 px; the rotate and scale handles use handleRadius
                    // plus 5 px.
                    if (hitTest == 0 && transformShape.centerVisible) {
                        PointF center = new PointF(transformShape.center.x, transformShape.center.y);
                        if (PathUtils.distance(center, touchPoint) < TransformShape.handleRadius.byteValue() * 1.412f / 2.0f) {
                            hitTest = 6;
                        }
                    }
                    if (hitTest == 0 && PathUtils.distance(transformShape.rotateHandle, touchPoint) < TransformShape.handleRadius.byteValue() + 5) {
                        hitTest = 3;
                    }
                    if (hitTest == 0 && PathUtils.distance(transformShape.scaleHandle, touchPoint) < TransformShape.handleRadius.byteValue() + 5) {
                        hitTest = 2;
                    }
                    // Lowest priority: a touch inside the quad but on no handle selects mode 1,
                    // moving.
                    if (hitTest == 0 && region.contains(Math.round(x), Math.round(y))) {
                        hitTest = 1;
                    }
                }
                this.touchMode = hitTest;
            }
            if (this.touchMode == 0) {
                size--;
                continue;
            }
            if (this.touchMode != 0) {
                this.selectedShape = transformShape;
            }
            break;
        }
        // Rotation starts from the down point's angle around the shape's center, so the first move
        // rotates only by the change from there.
        if (3 == this.touchMode) {
            float x2 = this.downStartPoint.x;
            float y2 = this.downStartPoint.y;
            TransformShape transformShape2 = this.selectedShape;
            this.rotationCenter = new PointF(transformShape2.center.x, transformShape2.center.y);
            this.startAngle = (float) Math.atan2(y2 - this.rotationCenter.y, x2 - this.rotationCenter.x);
        } else {
            // Modes 7 and 5 return before prevPoint is set; onTouchMove has no branch for them.
            if (7 == this.touchMode || 5 == this.touchMode) {
                return;
            }
            if (6 == this.touchMode) {
                TransformShape transformShape3 = this.selectedShape;
                this.handlePoint = new PointF(transformShape3.center.x, transformShape3.center.y);
            }
        }
        this.prevPoint.x = this.downStartPoint.x;
        this.prevPoint.y = this.downStartPoint.y;
    }

    /**
     * Drives the live feedback for the mode chosen on down; moves are ignored unless touching was
     * set by a down with a currentItem present.
     */
    @Override // app.res.DrawController
    public final void onTouchMove(MotionEvent motionEvent) {
        if (this.toolSettings == null || this.toolSettings.currentItem == null) {
            return;
        }
        if (this.touching) {
            this.currentPoint.x = motionEvent.getX(0);
            this.currentPoint.y = motionEvent.getY(0);
            if (this.touchMode != 0) {
                if (1 == this.touchMode) {
                    moveSelection();
                } else if (3 == this.touchMode) {
                    rotateSelection();
                } else if (2 == this.touchMode) {
                    moveSelectionNoSnap();
                } else if (16 == this.touchMode) {
                    scaleSelection();
                } else if (6 == this.touchMode) {
                    // Center handle drag: handlePoint follows the delta, and the dirty area is the
                    // union of 20x20 boxes around the old handle position, the new one and the
                    // shape's center, which covers the circle redrawRegion draws.
                    PointF pointF = new PointF(this.handlePoint.x, this.handlePoint.y);
                    RectF rectF = new RectF(pointF.x - 10.0f, pointF.y - 10.0f, pointF.x + 10.0f, pointF.y + 10.0f);
                    this.handlePoint.x = this.handlePoint.x + this.currentPoint.x - this.prevPoint.x;
                    this.handlePoint.y = this.handlePoint.y + this.currentPoint.y - this.prevPoint.y;
                    PointF pointF2 = new PointF(this.handlePoint.x, this.handlePoint.y);
                    TransformShape transformShape = this.selectedShape;
                    PointF pointF3 = new PointF(transformShape.center.x, transformShape.center.y);
                    RectF union = PathUtils.union(PathUtils.union(rectF, new RectF(pointF2.x - 10.0f, pointF2.y - 10.0f, pointF2.x + 10.0f, pointF2.y + 10.0f)), new RectF(pointF3.x - 10.0f, pointF3.y - 10.0f, pointF3.x + 10.0f, pointF3.y + 10.0f));
                    if (this.needsRedraw) {
                        redrawAll();
                        redrawRegion(union);
                        this.needsRedraw = false;
                    } else {
                        redrawRegion(union);
                    }
                    this.prevPoint.x = this.currentPoint.x;
                    this.prevPoint.y = this.currentPoint.y;
                }
            } else {
                // No hit: draws a marquee from the down point to the pointer, normalized for any
                // drag direction, e.g. down (50,80) and pointer (20,100) give (20,80)-(50,100).
                RectF rectF3 = new RectF();
                rectF3.set(Math.min(this.downStartPoint.x, this.currentPoint.x), Math.min(this.downStartPoint.y, this.currentPoint.y), Math.max(this.downStartPoint.x, this.currentPoint.x), Math.max(this.downStartPoint.y, this.currentPoint.y));
                RectF union2 = PathUtils.union(this.selectionRect, rectF3);
                // The repaint area joins the new and previous rectangles and grows by 3 px on each
                // side, so the old outline and its stroke edges are wiped.
                union2.set(union2.left - 3.0f, union2.top - 3.0f, union2.right + 3.0f, union2.bottom + 3.0f);
                this.selectionRect = rectF3;
                Rect rect = new Rect(Math.round(union2.left), Math.round(union2.top), Math.round(union2.right), Math.round(union2.bottom));
                Canvas lockCanvas = this.toolSettings.getSurfaceHolder().lockCanvas(rect);
                if (lockCanvas != null) {
                    Bitmap bitmap = this.toolSettings.renderBitmap();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        Paint paint = new Paint();
                        paint.setAntiAlias(true);
                        paint.setFilterBitmap(true);
                        lockCanvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
                    }
                    Paint paint2 = new Paint();
                    paint2.setStyle(Paint.Style.STROKE);
                    paint2.setColor(-16777216);
                    Path path = new Path();
                    path.addRect(this.selectionRect, Path.Direction.CCW);
                    // Dashes of 3 px on and 3 px off, with phase 1.
                    paint2.setPathEffect(new DashPathEffect(new float[]{3.0f, 3.0f, 3.0f, 3.0f}, 1.0f));
                    lockCanvas.drawPath(path, paint2);
                    this.toolSettings.getSurfaceHolder().unlockCanvasAndPost(lockCanvas);
                }
                this.prevPoint.x = this.currentPoint.x;
                this.prevPoint.y = this.currentPoint.y;
            }
        }
    }

    /**
     * Modes 30 to 32 only reset the offsets and clear the selection. Otherwise a tap reselects, a
     * drag with no hit turns the marquee into a selection, and a drag in a transform mode finishes
     * it; each of these paths calls setAllSelected(false) on the pending shapes and ends touching.
     */
    @Override // app.res.DrawController
    public final void onTouchUp(MotionEvent motionEvent) {
        boolean z = false;
        if (this.toolSettings == null || this.toolSettings.currentItem == null) {
            return;
        }
        if (this.touchMode == 30 || this.touchMode == 31 || this.touchMode == 32) {
            this.touchMode = 0;
            this.lastTouchMode = 0;
            this.dragOffset.x = 0.0f;
            this.dragOffset.y = 0.0f;
            this.scrollOffset.x = 0.0f;
            this.scrollOffset.y = 0.0f;
            clearSelection();
            return;
        }
        this.currentPoint.x = motionEvent.getX(0);
        this.currentPoint.y = motionEvent.getY(0);
        this.brush.anchor.x = motionEvent.getX(0);
        this.brush.anchor.y = motionEvent.getY(0);
        this.editing = false;
        this.clock.setToNow();
        this.upSecond = this.clock.second;
        this.moved = false;
        this.lastMovePoint.x = this.currentPoint.x;
        this.lastMovePoint.y = this.currentPoint.y;
        // A move of at most 3 px on both axes counts as a tap, whatever touchMode is; the
        // selection is reset, and the first shape, scanning from the end of the list, that
        // selectAt selects becomes the only pending shape.
        if (Math.abs(this.downStartPoint.x - motionEvent.getX(0)) <= 3.0f && Math.abs(this.downStartPoint.y - motionEvent.getY(0)) <= 3.0f) {
            resetSelection();
            for (int size = this.shapes.size() - 1; size >= 0; size--) {
                TransformShape transformShape = this.shapes.get(size);
                transformShape.selectAt(motionEvent.getX(0), motionEvent.getY(0));
                if (transformShape.selected) {
                    this.selectedShape = transformShape;
                    this.pendingShapes.add(transformShape);
                    break;
                }
            }
        } else if (this.touchMode == 0) {
            float min = Math.min(this.downStartPoint.x, this.currentPoint.x);
            float min2 = Math.min(this.downStartPoint.y, this.currentPoint.y);
            float abs = Math.abs(this.downStartPoint.x - this.currentPoint.x);
            float abs2 = Math.abs(this.downStartPoint.y - this.currentPoint.y);
            RectF rectF = new RectF(min, min2, min + abs, min2 + abs2);
            resetSelection();
            // i acts as a marker: it ends as -4 when selectWithin picks a shape and as -1 when the
            // scan runs out, so the selectInRect pass runs only if nothing was picked, and that
            // pass adds every shape it selects.
            int i = -1;
            int size2 = this.shapes.size() - 1;
            while (true) {
                if (size2 < 0) {
                    i = size2;
                    break;
                }
                TransformShape transformShape2 = this.shapes.get(size2);
                transformShape2.selectWithin(rectF, this.downStartPoint);
                if (transformShape2.selected) {
                    this.selectedShape = transformShape2;
                    this.pendingShapes.add(transformShape2);
                    i = -4;
                    break;
                }
                size2--;
            }
            if (i >= -1) {
                for (int size3 = this.shapes.size() - 1; size3 >= 0; size3--) {
                    TransformShape transformShape3 = this.shapes.get(size3);
                    transformShape3.selectInRect(rectF);
                    if (transformShape3.selected) {
                        this.selectedShape = transformShape3;
                        this.pendingShapes.add(transformShape3);
                    }
                }
            }
        } else {
            // z marks a finished transform; other modes skip the center commit and the
            // selectionChanged reset.
            z = 1 == this.touchMode || 3 == this.touchMode || 2 == this.touchMode || 8 == this.touchMode || 9 == this.touchMode || 7 == this.touchMode || 16 == this.touchMode || 6 == this.touchMode;
        }
        if (z) {
            for (int i2 = 0; i2 < this.pendingShapes.size(); i2++) {
                this.pendingShapes.get(i2).setAllSelected(false);
            }
            // The dragged handle becomes the shape's center, which onTouchDown later uses as the
            // rotation pivot.
            if (6 == this.touchMode) {
                TransformShape transformShape4 = this.selectedShape;
                transformShape4.center = new PointF(this.handlePoint.x, this.handlePoint.y);
            }
            this.selectionChanged = false;
        } else {
            for (int i3 = 0; i3 < this.pendingShapes.size(); i3++) {
                this.pendingShapes.get(i3).setAllSelected(false);
            }
        }
        this.clock.setToNow();
        this.touching = false;
        // Re-applies the current width and height to toolSettings at the end of every gesture that
        // gets this far.
        this.toolSettings.setSize(this.toolSettings.width, this.toolSettings.height);
        this.prevPoint.x = this.currentPoint.x;
        this.prevPoint.y = this.currentPoint.y;
    }

    /**
     * Calls setAllSelected(false) on each pending shape and re-applies toolSettings' size; used
     * for modes 30 to 32 on touch up and when a second pointer lifts.
     */
    private void clearSelection() {
        for (int i = 0; i < this.pendingShapes.size(); i++) {
            this.pendingShapes.get(i).setAllSelected(false);
        }
        this.toolSettings.setSize(this.toolSettings.width, this.toolSettings.height);
    }

    @Override // app.res.DrawController
    public final void onPointerDown(MotionEvent motionEvent) {
    }

    /**
     * Lifting a second pointer runs clearSelection, while onPointerDown does nothing.
     */
    @Override // app.res.DrawController
    public final void onPointerUp(MotionEvent motionEvent) {
        if (this.toolSettings == null || this.toolSettings.currentItem == null) {
            return;
        }
        clearSelection();
    }
}
