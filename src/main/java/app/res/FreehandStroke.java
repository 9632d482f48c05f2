/*
 * Records a freehand stroke and renders it with round caps and joins. While the user draws, begin,
 * update and end feed raw touch points through addSmoothPoint, which damps each input and fills
 * wide gaps with Catmull-Rom points; update paints only the newly added segments straight onto the
 * given canvas. After drawing, the points list drives path: the base-class moveTo, lineTo and
 * quadTo edits rebuild it in full through buildPath. intersect and clip cut the points with
 * PathUtils and emit each piece as a new stroke with the same style.
 */
package app.res;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;

import java.util.ArrayList;

public final class FreehandStroke extends StrokeSegment {

    private PointF tempPoint = new PointF();
    /**
     * Sliding history for addSmoothPoint: olderPoint, previousPoint and currentPoint are the last
     * three accepted samples, oldest first, and smoothedPoint is the newest input pulled toward
     * currentPoint; begin must seed all four before update or end runs.
     */
    private PointF smoothedPoint;
    private PointF previousPoint;
    private PointF olderPoint;
    private PointF currentPoint;
    /**
     * The drawable form of points, built whole by buildPath or extended one lineTo at a time by
     * update and end during live drawing.
     */
    private Path path;
    private PointF startPoint;
    private int color;
    private int strokeWidth;
    private int alpha;
    private int cornerRadius;

    public FreehandStroke() {
        path = new Path();
        startPoint = new PointF();
    }

    /**
     * Only this constructor sets ready; intersect and clip use it so every child stroke comes out
     * ready.
     */
    public FreehandStroke(int color, int width, int alpha, int cornerRadius) {
        this.path = new Path();
        this.startPoint = new PointF();
        this.color = color;
        this.strokeWidth = width;
        this.alpha = alpha;
        this.cornerRadius = cornerRadius;
        ready = true;
    }

    @Override
    public final Object clone() {
        Object o = null;

        // The path gets its own copy, so resetting or extending the clone's path leaves this
        // stroke's path unchanged.
        o = super.clone();
        ((FreehandStroke)o).path = new Path(path);

        return o;
    }

    /**
     * Replays the first pointscount entries of points as straight segments, so the path always
     * mirrors the point list after a base-class edit.
     */
    private void buildPath(Path path, int pointscount) {
        path.reset();
        for (int i = 0; i < pointscount; i++) {
            // The first point gets a moveTo and also a zero-length lineTo, so even a single point
            // leaves a segment in the path.
            if (i == 0) {
                path.moveTo(points.get(i).x, points.get(i).y);
            }
            path.lineTo(points.get(i).x, points.get(i).y);
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        int tempColor = color;
        // When useAlpha is set, opacity is folded into the colour; otherwise the colour is drawn
        // as stored.
        paint.setColor(useAlpha ? ColorHelper.applyOpacity(tempColor, opacity) : tempColor);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawPath(path, paint);
    }

    @Override
    public final void moveTo(float x, float y) {
        super.moveTo(x, y);
        buildPath(path, pointCount);
    }

    @Override
    public final void lineTo(float x, float y, PointF point) {
        super.lineTo(x, y, point);
        buildPath(path, pointCount);
    }

    @Override
    public final void quadTo(float t, PointF bezierPoint) {
        super.quadTo(t, bezierPoint);
        buildPath(path, pointCount);
    }

    /**
     * With targetType 0 the bounds are the bare path; any other value grows them by the stroke
     * width, e.g. path x 10..50 at width 4 gives left 6 and right 58.
     */
    @Override
    public final RectF getBounds(int targetType) {
        RectF rect = new RectF();
        path.computeBounds(rect, true);
        if (targetType != 0) {
            rect.left -= strokeWidth;
            rect.top -= strokeWidth;
            rect.right += 2 * strokeWidth;
            rect.bottom += 2 * strokeWidth;
        }

        return rect;
    }

    @Override
    public final Transform getTransform() {
        // Freehand strokes carry no rotation or scale of their own, so the transform is the
        // unpadded bounds with identity values.
        Transform t = new Transform();
        t.bounds = getBounds(0);
        t.rotation = 0;
        t.scaleX = 1;
        t.scaleY = 1;
        return t;
    }

    @Override
    public final boolean isDot() {
        // Zero or one recorded point counts as a dot.
        if (pointCount <= 1) {
            return true;
        }
        return false;
    }

    /**
     * PathUtils fills splitPath with pieces of points cut by region; only when it returns true are
     * new strokes appended to childs, and the caller gets that same flag.
     */
    @Override
    public final boolean intersect(Region region, ArrayList<StrokeSegment> childs) {
        FreehandStroke s;
        ArrayList<ArrayList<PointF>> splitPath = new ArrayList<ArrayList<PointF>>();
        ArrayList<Integer> startIndexs = new ArrayList<Integer>();
        boolean result = PathUtils.splitByRegion(splitPath, points, region, startIndexs);
        if (result) {
            for (int i = 0; i < splitPath.size(); i++) {
                ArrayList<PointF> simplifiedPath = splitPath.get(i);
                // Each piece is padded to at least two points by adding a point 0.1 right and down
                // from the last one, e.g. a lone (5, 5) gains (5.1, 5.1).
                while (simplifiedPath.size() < 2) {
                    int count = simplifiedPath.size();
                    simplifiedPath.add(new PointF(
                            simplifiedPath.get(count - 1).x + 0.1f, 
                            simplifiedPath.get(count - 1).y + 0.1f));
                }
                s = new FreehandStroke(color, strokeWidth, alpha, cornerRadius);
                for (int j = 0; j < simplifiedPath.size(); j++) {
                    s.addPoint(simplifiedPath.get(j));
                }
                // A second guard on the child's own count, read through pointCount, which the loop
                // above grows via addPoint.
                while (s.pointCount < 2) {
                    s.addPoint(new PointF(
                            s.points.get(s.pointCount - 1).x + 0.1f, 
                            s.points.get(s.pointCount - 1).y + 0.1f));
                }
                // Children keep the parent's opacity settings as well as its colour, width, alpha
                // and corner radius.
                s.useAlpha = useAlpha;
                s.opacity = opacity;
                // Children were filled by addPoint rather than update, so their path has to be
                // built here before they can be drawn.
                s.buildPath(s.path, s.pointCount);
                childs.add(s);
            }
        }

        return result;
    }

    /**
     * Works like intersect, except that PathUtils.splitByArea cuts the points with the polygon
     * given as area.
     */
    @Override
    public final boolean clip(ArrayList<PointF> area, ArrayList<StrokeSegment> childs, Boolean removeOnly) {
        FreehandStroke s;
        ArrayList<ArrayList<PointF>> castPath = new ArrayList<ArrayList<PointF>>();
        ArrayList<Integer> startIndexs = new ArrayList<Integer>();
        boolean result = PathUtils.splitByArea(castPath, points, area, startIndexs);
        if (result) {
            for (int i = 0; i < castPath.size(); i++) {
                ArrayList<PointF> simplifiedPath = castPath.get(i);
                while (simplifiedPath.size() < 2) {
                    int count = simplifiedPath.size();
                    simplifiedPath.add(new PointF(
                            simplifiedPath.get(count - 1).x + 0.1f, 
                            simplifiedPath.get(count - 1).y + 0.1f));
                }
                s = new FreehandStroke(color, strokeWidth, alpha, cornerRadius);
                for (int j = 0; j < simplifiedPath.size(); j++) {
                    s.addPoint(simplifiedPath.get(j));
                }
                while (s.pointCount < 2) {
                    s.addPoint(new PointF(
                            s.points.get(s.pointCount - 1).x + 0.1f, 
                            s.points.get(s.pointCount - 1).y + 0.1f));
                }
                s.useAlpha = useAlpha;
                s.opacity = opacity;
                s.buildPath(s.path, s.pointCount);
                childs.add(s);
            }
        }

        return result;
    }

    /**
     * Begins a live stroke: resets the path and point count, records the touch point, then seeds
     * every history point with it so the first smoothing step has no jump.
     */
    @Override
    public final void begin(Canvas canvas, PointF point) {
        startPoint.x = point.x;
        startPoint.y = point.y;

        path.reset();
        path.moveTo(startPoint.x, startPoint.y);
        pointCount = 0;
        addPoint(point);
        olderPoint = new PointF(points.get(0).x, points.get(0).y);
        previousPoint = new PointF(points.get(0).x, points.get(0).y);
        currentPoint = new PointF(points.get(0).x, points.get(0).y);
        smoothedPoint = new PointF(points.get(0).x, points.get(0).y);
    }

    /**
     * Adds the smoothed sample, extends path with only the entries added since the last call, and
     * draws those same segments onto canvas so the screen updates without a full redraw.
     */
    @Override
    public final void update(Canvas canvas, PointF point) {
        int previousCount = pointCount;
        addSmoothPoint(point);
        // pointCount is set to the list size here because addSmoothPoint appends straight to
        // points.
        pointCount = points.size();
        for (int i = previousCount; i < points.size(); i++) {
            path.lineTo(points.get(i).x, points.get(i).y);
        }

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        int tempColor = color;
        paint.setColor(useAlpha ? ColorHelper.applyOpacity(tempColor, opacity) : tempColor);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);

        // The loop starts one entry back so the first new segment joins the last point already
        // drawn; e.g. going from 4 to 8 points draws the segments 3-4 through 7-8.
        for (int i = previousCount - 1; i < points.size() - 1; i++) {
            canvas.drawLine(points.get(i).x, points.get(i).y, 
                    points.get(i + 1).x, points.get(i + 1).y, paint);
        }
    }

    /**
     * Damps the input to 80% of itself plus 20% of currentPoint, then appends points spanning
     * previousPoint to currentPoint; the damped input becomes the next currentPoint, so output
     * lags one sample behind the touch.
     */
    private void addSmoothPoint(PointF point) {
        float previousX, previousY, currentX, currentY, olderX, olderY, smoothedX, smoothedY;

        smoothedPoint.set(point.x, point.y);
        // Example: currentPoint x 0 and touch x 10 give 10 - (10 - 0) / 5 = 8.
        smoothedPoint.set(
                (smoothedPoint.x - ((smoothedPoint.x - currentPoint.x) / 5f)), 
                (smoothedPoint.y - ((smoothedPoint.y - currentPoint.y) / 5f)));

        double distance = PathUtils.distance(previousPoint, currentPoint);
        // Gaps of 20 or less get only their end point; longer ones are filled with curve points so
        // fast moves do not draw as visible straight chords.
        if ((float) distance > 20.0F) {
            previousX = previousPoint.x;
            previousY = previousPoint.y;
            currentX = currentPoint.x;
            currentY = currentPoint.y;
            olderX = olderPoint.x;
            olderY = olderPoint.y;
            smoothedX = smoothedPoint.x;
            smoothedY = smoothedPoint.y;

            // Catmull-Rom spline through previousPoint and currentPoint, with olderPoint and
            // smoothedPoint as outer control points; t = 0 gives previousPoint and t = 1 would
            // give currentPoint.
            float t = 0.25f; // in 0..1
            PointF p0 = new PointF(previousPoint.x, previousPoint.y);
            PointF p1 = new PointF(0.0f, 0.0f);
            // Steps of 0.25 are exact in float, so the loop adds exactly three points, at t 0.25,
            // 0.5 and 0.75.
            while (t < 1) {
                float t2 = t * t;
                float t3 = t2 * t;
                float m = -olderX + currentX;
                p1.x = (float)(
                        // constant terms
                        previousX 
                        // linear terms
                        + m * t * 0.5 
                        // quadratic terms
                        + ((2f * olderX) - (5f * previousX) + (4f * currentX) - smoothedX) * t2 * 0.5 
                        // cubic terms
                        + ((-olderX + (3f * previousX) - (3f * currentX) + smoothedX) * t3 * 0.5));
                m = -olderY + currentY;
                p1.y = (float)(
                        // constant terms
                        previousY 
                        // linear terms
                        + m * t * 0.5 
                        // quadratic terms
                        + ((2f * olderY) - (5f * previousY) + (4f * currentY) - smoothedY) * t2 * 0.5 
                        // cubic terms
                        + ((-olderY + (3f * previousY) - (3f * currentY) + smoothedY) * t3 * 0.5));
                points.add(new PointF(p1.x, p1.y));

                t += 0.25f;
                p0.set(p1.x, p1.y);
            }
            // The segment always ends exactly on currentPoint, which the curve loop stops short
            // of.
            p1.set(currentPoint.x, currentPoint.y);
            points.add(new PointF(p1.x, p1.y));
        } else {
            points.add(new PointF(currentPoint.x, currentPoint.y));
        }

        // Shifts the history by one sample so the next call interpolates the following segment.
        olderPoint.set(previousPoint.x, previousPoint.y);
        previousPoint.set(currentPoint.x, currentPoint.y);
        currentPoint.set(smoothedPoint.x, smoothedPoint.y);
    }

    /**
     * Finishes a live stroke: like update it flushes one smoothed step into path, but it also
     * appends the raw final touch point so the stroke ends where the finger lifted; nothing is
     * drawn on canvas here.
     */
    @Override
    public final void end(Canvas canvas, PointF point) {
        int previousCount = pointCount;
        addSmoothPoint(point);
        points.add(point);
        pointCount = points.size();
        for (int i = previousCount; i < points.size(); i++) {
            path.lineTo(points.get(i).x, points.get(i).y);
        }
    }

}
