/*
 * Turns touch gestures into edits of the shape list inherited from DrawController, choosing the
 * action by brush.style. Each gesture is onTouchDown, any number of onTouchMove calls, then
 * onTouchUp; the editing flag, the shared points, the repaint boxes, a Region and the point lists
 * link these calls. At touch down a bitmap snapshot of the model and shapes is drawn, and during
 * moves drawRegion locks small areas of the surface holder and paints brush squares, the lasso or
 * the rectangle. At touch up, shapes hit by the swept region or the selection are marked,
 * splitPaths breaks them into per-segment shapes, the snapshot is recycled and brush points go to
 * the eraser.
 */
package app.res;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * Mask editing view. brush.style selects the tool: 1-3 and 4-6 are brushes of 8, 16 and 32 px, 7
 * removes the shape that is hit, 8 is a freehand lasso, 9 a rectangle and 10 clears everything.
 */
public final class MaskEditorView extends DrawController {
    /**
     * Snapshot drawn by redraw at touch down for the brush, lasso and rectangle modes. drawRegion
     * copies it to the screen, and touch up recycles it and sets it back to null.
     */
    private Bitmap bitmap;
    /**
     * Position of the previous move event; brush steps start here, and it is updated after each
     * move.
     */
    private PointF lastPoint;
    /**
     * Latest pointer position; brush steps end here, and the rectangle mode uses it as the moving
     * corner.
     */
    private PointF currentPoint;
    /**
     * Where the gesture began; the rectangle mode uses it as the fixed corner.
     */
    private PointF startPoint;
    private Paint paint;
    /**
     * Six-pixel box around the touch-down point, set only at touch down, so every lasso or
     * rectangle repaint also covers the start area.
     */
    private RectF dirtyRect;
    /**
     * Box around the previous move point. It is combined with newRect so the repaint covers the
     * spot the pointer just left, then it takes newRect's value.
     */
    private RectF prevRect;
    private RectF newRect;
    /**
     * Lasso outline extended by each move in mode 8; mode 9 rebuilds it as a rectangle on every
     * repaint. It returns to null once a selection is applied.
     */
    private Path selectionPath;
    /**
     * Squares swept by the brush in the current gesture. It is replaced by an empty Region at the
     * end of each touch down and handed to splitByRegion at touch up.
     */
    private Region region;
    /**
     * Vertices passed to PolygonSelection.intersects: the lasso points, or the four corners built
     * by selectRect.
     */
    private ArrayList<PointF> polygonPoints;
    /**
     * Points collected by PathUtils.splitStroke during brush moves; cleared at each touch down and
     * handed to the eraser at touch up.
     */
    private ArrayList<PointF> strokePoints;
    /**
     * Square side in pixels for the brush modes, set at touch down. It divides the step count, so
     * it must be positive whenever a brush gesture moves.
     */
    private int brushSize;
    /**
     * Size of the snapshot bitmap. redraw allocates a new bitmap from these on every call, so they
     * must be set before a gesture starts.
     */
    public int bitmapWidth;
    public int bitmapHeight;
    
    /**
     * Sets up the brush paint as an anti-aliased fill with round joins and caps; redraw attaches
     * its shader later.
     */
    public MaskEditorView() {
        this.bitmap = null;
        this.lastPoint = new PointF(0.0f, 0.0f);
        this.currentPoint = new PointF(0.0f, 0.0f);
        this.startPoint = new PointF(0.0f, 0.0f);
        this.paint = new Paint();
        this.dirtyRect = new RectF(0.0f, 0.0f, 1.0f, 1.0f);
        this.prevRect = new RectF(0.0f, 0.0f, 1.0f, 1.0f);
        this.newRect = new RectF(0.0f, 0.0f, 1.0f, 1.0f);
        this.selectionPath = null;
        this.region = null;
        this.polygonPoints = new ArrayList<PointF>();
        this.strokePoints = new ArrayList<PointF>();
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setStrokeJoin(Paint.Join.ROUND);
        this.paint.setStrokeCap(Paint.Cap.ROUND);
        this.canvas = new Canvas();
    }
    
    /**
     * Left empty: only the onTouch handlers change editing state.
     */
    @Override
	public final void onPointerDown(final MotionEvent motionEvent) {
    }
    
    @Override
	public final void onPointerUp(final MotionEvent motionEvent) {
    }
    
    /**
     * Allocates a fresh bitmap of bitmapWidth by bitmapHeight, draws the model into it, then draws
     * each child shape on top. When b is false, shapes whose containsLine() is true are left out,
     * so the brush modes show the model without the lines being edited. An OutOfMemoryError from
     * the allocation is swallowed, and with no model the bitmap stays blank and the shader is not
     * replaced.
     */
    private void redraw(final Boolean b) {
        try {
            this.bitmap = Bitmap.createBitmap(this.bitmapWidth, this.bitmapHeight, Bitmap.Config.ARGB_4444);
        }
        catch (OutOfMemoryError outOfMemoryError) {
        }
        if (this.model == null) {
            return;
        }
        // Binds the brush paint to the new bitmap, so a circle filled with it in modes 1 to 3
        // shows the bitmap's pixels at the same screen position.
        final Shader shader = new BitmapShader(this.bitmap, Shader.TileMode.REPEAT, Shader.TileMode.MIRROR);
        this.paint.setShader((Shader)shader);
        final Canvas canvas = new Canvas();
        canvas.setBitmap(this.bitmap);
        this.model.draw(canvas);
        final ArrayList<TransformShape> shapes = this.model.getChildren();
        for (int i = 0; i < shapes.size(); ++i) {
            final TransformShape shape = shapes.get(i);
            if (b || !shape.containsLine()) {
                shape.draw(canvas, false);
            }
        }
    }
    
    /**
     * Repaints one area of the surface. It locks only the rounded rectangle grown by one pixel per
     * side, so (10.4, 20.6, 18.4, 28.6) locks (9, 20, 19, 30), draws the current mode's feedback
     * and posts the canvas. Modes 7 and 10 draw nothing but still lock and post.
     */
    private void drawRegion(final RectF rectF) {
        Canvas canvas = null;
        try {
            canvas = this.toolSettings.getSurfaceHolder().lockCanvas(new Rect(Math.round(rectF.left) - 1, Math.round(rectF.top) - 1, Math.round(rectF.right) + 1, Math.round(rectF.bottom) + 1));
            // lockCanvas may return null when the surface is not ready; in that case nothing is
            // drawn or posted.
            if (canvas == null) {
                return;
            }
            switch (this.brush.style) {
                case 1:
                case 2:
                case 3: {
                    // Circle inscribed in the brush square, filled through the bitmap shader.
                    canvas.drawCircle(rectF.centerX(), rectF.centerY(), rectF.width() / 2.0f, this.paint);
                    break;
                }
                case 4:
                case 5:
                case 6: {
                    final Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    paint.setFilterBitmap(true);
                    // The whole snapshot is drawn at the origin; only the locked area around the
                    // current square is updated.
                    canvas.drawBitmap(this.bitmap, 0.0f, 0.0f, paint);
                    break;
                }
                case 8: {
                    final Paint bitmapPaint = new Paint();
                    bitmapPaint.setAntiAlias(true);
                    bitmapPaint.setFilterBitmap(true);
                    canvas.drawBitmap(this.bitmap, 0.0f, 0.0f, bitmapPaint);
                    final Paint paint2 = new Paint();
                    paint2.setStyle(Paint.Style.STROKE);
                    paint2.setColor(-16777216);
                    // Dashed stroke with three-pixel dashes and three-pixel gaps, at phase 1.
                    paint2.setPathEffect(new DashPathEffect(new float[] { 3.0f, 3.0f, 3.0f, 3.0f }, 1.0f));
                    canvas.drawPath(this.selectionPath, paint2);
                    break;
                }
                case 9: {
                    final Paint bitmapPaint = new Paint();
                    bitmapPaint.setAntiAlias(true);
                    bitmapPaint.setFilterBitmap(true);
                    canvas.drawBitmap(this.bitmap, 0.0f, 0.0f, bitmapPaint);
                    final Paint paint3 = new Paint();
                    paint3.setStyle(Paint.Style.STROKE);
                    paint3.setColor(-16777216);
                    paint3.setPathEffect(new DashPathEffect(new float[] { 3.0f, 3.0f, 3.0f, 3.0f }, 1.0f));
                    (this.selectionPath = new Path()).moveTo(this.startPoint.x, this.startPoint.y);
                    this.selectionPath.lineTo(this.startPoint.x, this.currentPoint.y);
                    this.selectionPath.lineTo(this.currentPoint.x, this.currentPoint.y);
                    this.selectionPath.lineTo(this.currentPoint.x, this.startPoint.y);
                    this.selectionPath.lineTo(this.startPoint.x, this.startPoint.y);
                    canvas.drawPath(this.selectionPath, paint3);
                    break;
                }
            }
        }
        catch (NullPointerException ex) {
            if (canvas != null) {
                this.toolSettings.getSurfaceHolder().unlockCanvasAndPost(canvas);
            }
            return;
        }
        catch (Throwable t) {
            if (canvas != null) {
                this.toolSettings.getSurfaceHolder().unlockCanvasAndPost(canvas);
            }
            throw t;
        }
        if (canvas != null) {
            this.toolSettings.getSurfaceHolder().unlockCanvasAndPost(canvas);
        }
    }
    
    /**
     * Stamps n-pixel squares along the segment from pointF toward pointF2 into region. The step
     * count is max(round((|dx|+n)/n), round((|dy|+n)/n)), which is at least 1 for a positive n.
     * For (0,0) to (40,10) with n 16 this is max(4, 2) = 4, so squares centre at (0,0), (10,2.5),
     * (20,5) and (30,7.5), stopping one step before pointF2. Edges use n / 2 in integer division
     * and are truncated to ints.
     */
    public static void unionLineRegion(final PointF pointF, final PointF pointF2, final int n, final Region region) {
        final PointF pointF3 = new PointF(pointF.x, pointF.y);
        final float n2 = pointF.x - pointF2.x;
        final float n3 = pointF.y - pointF2.y;
        final int max = Math.max(Math.round((Math.abs(n2) + n) / n), Math.round((Math.abs(n3) + n) / n));
        final float n4 = -n2 / max;
        final float n5 = -n3 / max;
        for (int i = 0; i < max; ++i) {
            final RectF rectF = new RectF(pointF3.x - n / 2, pointF3.y - n / 2, pointF3.x + n / 2, pointF3.y + n / 2);
            region.union(new Rect((int)rectF.left, (int)rectF.top, (int)rectF.right, (int)rectF.bottom));
            pointF3.x += n4;
            pointF3.y += n5;
        }
    }
    
    /**
     * Stamps the same squares as unionLineRegion, step for step.
     */
    public static void unionLinePoints(final PointF pointF, final PointF pointF2, final int n, final Region region) {
        final PointF pointF3 = new PointF(pointF.x, pointF.y);
        final float n2 = pointF.x - pointF2.x;
        final float n3 = pointF.y - pointF2.y;
        final int max = Math.max(Math.round((Math.abs(n2) + n) / n), Math.round((Math.abs(n3) + n) / n));
        final float n4 = -n2 / max;
        final float n5 = -n3 / max;
        for (int i = 0; i < max; ++i) {
            final RectF rectF = new RectF(pointF3.x - n / 2, pointF3.y - n / 2, pointF3.x + n / 2, pointF3.y + n / 2);
            region.union(new Rect((int)rectF.left, (int)rectF.top, (int)rectF.right, (int)rectF.bottom));
            pointF3.x += n4;
            pointF3.y += n5;
        }
    }
    
    /**
     * Steps from lastPoint to currentPoint in the same way as unionLineRegion, using brushSize.
     * Each square is added to region and painted at once through drawRegion, so the brush appears
     * while the finger moves.
     */
    private void drawBrushSegment() {
        final PointF pointF = new PointF(this.lastPoint.x, this.lastPoint.y);
        final float n = this.lastPoint.x - this.currentPoint.x;
        final float n2 = this.lastPoint.y - this.currentPoint.y;
        final int max = Math.max(Math.round((Math.abs(n) + this.brushSize) / this.brushSize), Math.round((Math.abs(n2) + this.brushSize) / this.brushSize));
        final float n3 = -n / max;
        final float n4 = -n2 / max;
        for (int i = 0; i < max; ++i) {
            final RectF rectF = new RectF(pointF.x - this.brushSize / 2, pointF.y - this.brushSize / 2, pointF.x + this.brushSize / 2, pointF.y + this.brushSize / 2);
            this.region.union(new Rect((int)rectF.left, (int)rectF.top, (int)rectF.right, (int)rectF.bottom));
            this.drawRegion(rectF);
            pointF.x += n3;
            pointF.y += n4;
        }
    }
    
    /**
     * Redraws the snapshot with every shape and starts all three repaint boxes as 6 by 6 squares
     * on the touch point, so the first rectangle repaint covers it.
     */
    private void setRectsAround(final float n, final float n2) {
        this.redraw(true);
        this.dirtyRect.set(n - 3.0f, n2 - 3.0f, 3.0f + n, 3.0f + n2);
        this.prevRect.set(n - 3.0f, n2 - 3.0f, 3.0f + n, 3.0f + n2);
        this.newRect.set(n - 3.0f, n2 - 3.0f, 3.0f + n, 3.0f + n2);
    }
    
    private void selectBetweenPoints() {
        this.selectRect(this.startPoint, this.currentPoint);
    }
    
    /**
     * Normalises two corners; for example, (50, 10) and (20, 40) give left 20, top 10, right 50
     * and bottom 40, and the corners are listed in order round the box. Shapes hit by that polygon
     * are marked selected, scanning from the last; none are deselected. splitPaths then breaks the
     * selected shapes apart, the temporary polygon and path are dropped, and the tool settings are
     * given their current size again.
     */
    public final void selectRect(final PointF pointF, final PointF pointF2) {
        final float min = Math.min(pointF.x, pointF2.x);
        final float min2 = Math.min(pointF.y, pointF2.y);
        final float n = min + Math.abs(pointF.x - pointF2.x);
        final float n2 = min2 + Math.abs(pointF.y - pointF2.y);
        this.polygonPoints.clear();
        this.polygonPoints.add(new PointF(min, min2));
        this.polygonPoints.add(new PointF(min, n2));
        this.polygonPoints.add(new PointF(n, n2));
        this.polygonPoints.add(new PointF(n, min2));
        for (int i = this.shapes.size() - 1; i >= 0; --i) {
            final TransformShape shape = this.shapes.get(i);
            if (PolygonSelection.intersects(this.polygonPoints, false, shape)) {
                shape.selected = true;
            }
        }
        this.splitPaths(this.shapes);
        this.polygonPoints.clear();
        this.selectionPath = null;
        this.toolSettings.setSize(this.toolSettings.width, this.toolSettings.height);
    }
    
    /**
     * Walks list from the end, so removals and insertions at the current index never shift shapes
     * still to be visited. Shapes for which removeEmpty() is true are dropped. A selected shape is
     * replaced by one new shape per cloned segment, skipping dots and empty results, and each new
     * shape copies the original's locked flag. Unlocked parts go in at the original's index, while
     * locked parts are merged into one shape appended at the end; if no part survives, the
     * selected shape stays where it is.
     */
    public final void splitPaths(final ArrayList<TransformShape> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        for (int i = list.size() - 1; i >= 0; --i) {
            final TransformShape shape = list.get(i);
            if (shape.removeEmpty()) {
                list.remove(i);
            }
            else if (shape.selected) {
                final ArrayList<TransformShape> list2 = new ArrayList<TransformShape>();
                for (int j = shape.shapes.size() - 1; j >= 0; --j) {
                    // Each new shape gets its own clone of the segment rather than the one held by
                    // the shape being replaced.
                    final StrokeSegment segment = (StrokeSegment) shape.shapes.get(j).clone();
                    if (!segment.isDot()) {
                        final TransformShape newShape;
                        (newShape = new TransformShape(segment)).updateBounds();
                        newShape.locked = shape.locked;
                        if (!newShape.removeEmpty()) {
                            list2.add(newShape);
                        }
                    }
                }
                if (list2.size() > 0) {
                    // the split parts always go into this view's own shape list
                    for (int k = list2.size() - 1; k >= 0; --k) {
                        final TransformShape part = list2.get(k);
                        if (!shape.locked) {
                            this.shapes.add(i, part);
                        }
                    }
                    if (shape.locked) {
                        final TransformShape mergePaths = mergePaths(list2);
                        if (mergePaths != null) {
                            this.shapes.add(mergePaths);
                        }
                    }
                    // Removed by identity, because the inserts may have moved the original's
                    // index.
                    this.shapes.remove(shape);
                }
            }
        }
    }
    
    /**
     * Folds a list of shapes into the first one. Each shape is unlocked, and clones of later
     * shapes' segments are inserted at the front of the first shape's list in their own order,
     * with bounds refreshed afterwards. A shape is skipped when either it or the result holds
     * exactly one ScalableShape. The input list is emptied and the result comes back locked; an
     * empty list gives null.
     */
    private static TransformShape mergePaths(final ArrayList<TransformShape> list) {
        TransformShape merged = null;
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); ++i) {
                final TransformShape shape = list.get(i);
                shape.locked = false;
                if (merged == null) {
                    merged = shape;
                }
                else if (!merged.locked) {
                    boolean b = false;
                    if (shape.shapes.size() == 1) {
                        b = (shape.shapes.get(0) instanceof ScalableShape);
                    }
                    if (!b) {
                        boolean b2 = false;
                        if (merged.shapes.size() == 1) {
                            b2 = (merged.shapes.get(0) instanceof ScalableShape);
                        }
                        if (!b2) {
                            for (int j = 0; j < shape.shapes.size(); ++j) {
                                final StrokeSegment segment = (StrokeSegment) shape.shapes.get(j).clone();
                                merged.shapes.add(j, segment);
                            }
                            merged.updateBounds();
                        }
                    }
                }
            }
            list.clear();
            if (merged != null) {
                merged.locked = true;
            }
        }
        return merged;
    }
    
    /**
     * Starts a gesture for the current mode. It does nothing until toolSettings and its
     * surfaceHolder exist, and since editing then stays unset, the later moves and up are ignored
     * too.
     */
    @Override
	public final void onTouchDown(final MotionEvent motionEvent) {
        if (this.toolSettings == null || this.toolSettings.surfaceHolder == null) {
            return;
        }
        // Marks a gesture as started; onTouchMove and onTouchUp do nothing until this is set.
        this.editing = true;
        // All three points start at the touch, so the first move steps from here and mode 9's
        // rectangle starts with no size.
        this.startPoint.x = motionEvent.getX();
        this.startPoint.y = motionEvent.getY();
        this.lastPoint.x = motionEvent.getX();
        this.lastPoint.y = motionEvent.getY();
        this.currentPoint.set(motionEvent.getX(), motionEvent.getY());
        this.strokePoints.clear();
        switch (this.brush.style) {
            // Each brush mode fixes the square size for the whole gesture and draws the snapshot
            // without line shapes.
            case 1: {
                this.brushSize = 8;
                this.redraw(false);
                break;
            }
            case 2: {
                this.brushSize = 16;
                this.redraw(false);
                break;
            }
            case 3: {
                this.brushSize = 32;
                this.redraw(false);
                break;
            }
            case 4: {
                this.brushSize = 8;
                this.redraw(false);
                break;
            }
            case 5: {
                this.brushSize = 16;
                this.redraw(false);
                break;
            }
            case 6: {
                this.brushSize = 32;
                this.redraw(false);
                break;
            }
            // Hit-tests from the last shape to the first. Each shape's selected flag is saved,
            // selectAt is tried at the touch, and a shape that ends up selected is removed; the
            // others get their saved flag back. One tap can remove more than one shape.
            case 7: {
                final float x = motionEvent.getX();
                final float y = motionEvent.getY();
                boolean removed = false;
                int i = this.shapes.size() - 1;
                while (i >= 0) {
                    final TransformShape shape = this.shapes.get(i);
                    final boolean selected = shape.selected;
                    shape.selectAt(x, y);
                    if (shape.selected) {
                        this.shapes.remove(i);
                        removed = true;
                    }
                    else {
                        shape.selected = selected;
                    }
                    --i;
                }
                // Only an actual removal triggers splitPaths over the remaining shapes and a size
                // refresh.
                if (removed) {
                    this.splitPaths(this.shapes);
                    this.toolSettings.setSize(this.toolSettings.width, this.toolSettings.height);
                    break;
                }
                break;
            }
            // Lasso: starts a new path at the touch, draws the snapshot with all shapes and sets 6
            // by 6 repaint boxes around the start.
            case 8: {
                final float x2 = motionEvent.getX();
                final float y2 = motionEvent.getY();
                this.selectionPath = new Path();
                this.redraw(true);
                this.polygonPoints.clear();
                this.polygonPoints.add(new PointF(x2, y2));
                this.dirtyRect.set(x2 - 3.0f, y2 - 3.0f, 3.0f + x2, 3.0f + y2);
                this.prevRect.set(x2 - 3.0f, y2 - 3.0f, 3.0f + x2, 3.0f + y2);
                this.newRect.set(x2 - 3.0f, y2 - 3.0f, 3.0f + x2, 3.0f + y2);
                this.selectionPath.moveTo(x2, y2);
                break;
            }
            case 9: {
                this.currentPoint.set(motionEvent.getX(), motionEvent.getY());
                this.setRectsAround(motionEvent.getX(), motionEvent.getY());
                break;
            }
            case 10: {
                // Erasing all is the whole gesture: the moves and the up that follow do nothing.
                this.editing = false;
                this.shapes.clear();
                this.toolSettings.setSize(this.toolSettings.width, this.toolSettings.height);
                if (this.eraser != null) {
                    this.eraser.onStrokeFinished();
                    break;
                }
                break;
            }
        }
        this.polygonPoints.clear();
        // A fresh Region for each gesture, so squares swept in earlier gestures do not count.
        this.region = null;
        this.region = new Region();
    }
    
    @Override
	public final void onTouchMove(final MotionEvent motionEvent) {
        if (!this.editing || this.toolSettings == null || this.toolSettings.surfaceHolder == null) {
            return;
        }
        // currentPoint takes the event position before the switch and lastPoint only after it, so
        // each case sees the segment just moved.
        this.currentPoint.x = motionEvent.getX();
        this.currentPoint.y = motionEvent.getY();
        switch (this.brush.style) {
            case 1:
            case 2:
            case 3: {
                // Stroke points are recorded first; the segment is then stamped into region and
                // drawn as shader circles.
                PathUtils.splitStroke(this.strokePoints, this.lastPoint, this.currentPoint, this.brushSize);
                this.drawBrushSegment();
                break;
            }
            case 4:
            case 5:
            case 6: {
                PathUtils.splitStroke(this.strokePoints, this.lastPoint, this.currentPoint, this.brushSize);
                final PointF pointF = new PointF(this.lastPoint.x, this.lastPoint.y);
                final float n = this.lastPoint.x - this.currentPoint.x;
                final float n2 = this.lastPoint.y - this.currentPoint.y;
                // Same stepping as drawBrushSegment, and brushSize comes from the mode chosen at
                // touch down.
                final int max = Math.max(Math.round((Math.abs(n) + this.brushSize) / this.brushSize), Math.round((Math.abs(n2) + this.brushSize) / this.brushSize));
                final float n3 = -n / max;
                final float n4 = -n2 / max;
                for (int i = 0; i < max; ++i) {
                    this.polygonPoints.clear();
                    final RectF rectF = new RectF(pointF.x - this.brushSize / 2, pointF.y - this.brushSize / 2, pointF.x + this.brushSize / 2, pointF.y + this.brushSize / 2);
                    this.region.union(new Rect((int)rectF.left, (int)rectF.top, (int)rectF.right, (int)rectF.bottom));
                    // Each square is repainted by copying the snapshot into it.
                    this.drawRegion(rectF);
                    pointF.x += n3;
                    pointF.y += n4;
                }
                break;
            }
            case 8: {
                final float x = motionEvent.getX();
                final float y = motionEvent.getY();
                // Each move extends the lasso and repaints the union of the start box, the
                // previous box and the new box.
                this.selectionPath.lineTo(x, y);
                this.polygonPoints.add(new PointF(x, y));
                this.newRect.set(x - 3.0f, y - 3.0f, 3.0f + x, 3.0f + y);
                final RectF union = PathUtils.union(this.prevRect, this.newRect);
                this.drawRegion(PathUtils.union(this.dirtyRect, union));
                this.prevRect.set(this.newRect);
                break;
            }
            case 9: {
                // Nothing is stored here: drawRegion rebuilds the rectangle from startPoint and
                // currentPoint, and the repaint boxes follow the moving corner.
                final float x2 = motionEvent.getX();
                final float y2 = motionEvent.getY();
                this.newRect.set(x2 - 3.0f, y2 - 3.0f, 3.0f + x2, 3.0f + y2);
                final RectF union2 = PathUtils.union(this.prevRect, this.newRect);
                this.drawRegion(PathUtils.union(this.dirtyRect, union2));
                this.prevRect.set(this.newRect);
                break;
            }
        }
        // The next move's segment starts where this one ended.
        this.lastPoint.x = motionEvent.getX();
        this.lastPoint.y = motionEvent.getY();
    }
    
    @Override
	public final void onTouchUp(final MotionEvent motionEvent) {
        // Runs only after an onTouchDown that set editing; clearing the flag first makes a
        // repeated up do nothing.
        if (!this.editing || this.toolSettings == null || this.toolSettings.surfaceHolder == null) {
            return;
        }
        this.editing = false;
        switch (this.brush.style) {
            case 9: {
                // The rectangle comes from startPoint and the last currentPoint, not the up event.
                this.selectBetweenPoints();
                break;
            }
            // A lasso with no path, or one with no lines or curves, selects nothing; otherwise the
            // up point is added to the polygon before the hit test.
            case 8: {
                final float x2 = motionEvent.getX();
                final float y2 = motionEvent.getY();
                if (this.selectionPath == null) {
                    break;
                }
                if (this.selectionPath.isEmpty()) {
                    this.selectionPath = null;
                    break;
                }
                this.polygonPoints.add(new PointF(x2, y2));
                for (int i = this.shapes.size() - 1; i >= 0; --i) {
                    final TransformShape shape = this.shapes.get(i);
                    if (PolygonSelection.intersects(this.polygonPoints, false, shape)) {
                        shape.selected = true;
                    }
                }
                this.splitPaths(this.shapes);
                this.polygonPoints.clear();
                this.selectionPath = null;
                this.toolSettings.setSize(this.toolSettings.width, this.toolSettings.height);
                break;
            }
            case 4:
            case 5:
            case 6:
            case 1:
            case 2:
            case 3: {
                // Only shapes with lines are tested against the swept region; those for which
                // splitByRegion reports true are marked, and splitPaths then breaks them apart.
                for (int j = this.shapes.size() - 1; j >= 0; --j) {
                    final TransformShape shape2 = this.shapes.get(j);
                    if (shape2.containsLine() && shape2.splitByRegion(this.region)) {
                        shape2.selected = true;
                    }
                }
                this.splitPaths(this.shapes);
                this.toolSettings.setSize(this.toolSettings.width, this.toolSettings.height);
                break;
            }
        }
        // The snapshot is freed after every gesture that gets this far, whatever the mode; redraw
        // makes a new one at the next touch down.
        if (this.bitmap != null && !this.bitmap.isRecycled()) {
            this.bitmap.recycle();
        }
        this.bitmap = null;
        if (this.brush.style == 4 || this.brush.style == 5 || this.brush.style == 6 || this.brush.style == 1 || this.brush.style == 2 || this.brush.style == 3) {
            if (this.brush.style == 4 || this.brush.style == 5 || this.brush.style == 6 || this.brush.style == 1 || this.brush.style == 2 || this.brush.style == 3) {
                // The moves built the stroke points; the last point is added here, and they are
                // handed to the eraser together with the size and mode.
                PathUtils.splitStroke(this.strokePoints, this.lastPoint, this.currentPoint, this.brushSize);
            }
            // The eraser, when one is set, receives the stroke points, the square size and the
            // mode.
            if (this.eraser != null) {
                this.eraser.onPointsUpdated(this.strokePoints, this.brushSize, this.brush.style);
            }
        }
    }
}
