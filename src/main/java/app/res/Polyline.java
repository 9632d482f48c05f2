/*
 * Keeps a list of points, an android Path drawn through them in order, and an origin that moves
 * with them. clone deep-copies the origin and points and rebuilds the copy's Path. translate
 * shifts the origin and every point and redraws the Path, so these two methods are what keep
 * points and path in step.
 */
package app.res;

import android.graphics.Path;
import android.graphics.PointF;

import java.util.ArrayList;

/**
 * A polygonal path built from a list of points.
 */
public final class Polyline implements Cloneable {

    private int precision = 100;

    private String separator = " ";

    /**
     * The origin point of this polyline, moved along by {@link #translate}.
     */
    private PointF origin = new PointF();

    private ArrayList<PointF> anchors = new ArrayList<PointF>();

    /** 应用的点数据 */
    private ArrayList<PointF> points = new ArrayList<PointF>();

    public Path path = new Path();

    // ----------------------------------------------------------------------
    //
    //  Methods
    //
    // ----------------------------------------------------------------------

    @Override
    public final Object clone() {
        // Stays null, and is returned as null, if Object.clone throws.
        Object object = null;
        try {
            // 调用 Object 的 clone() 方法
            object = super.clone();
            ((Polyline) object).origin = new PointF();
            ((Polyline) object).origin.x = origin.x;
            ((Polyline) object).origin.y = origin.y;
            ((Polyline) object).points = new ArrayList<PointF>();
            // Each point is a new PointF, so moving the clone's points never moves this instance's
            // points.
            for(int i = 0; i < points.size(); i++) {
                PointF point = new PointF(points.get(i).x, points.get(i).y);
                ((Polyline) object).points.add(point);
            }
            ((Polyline) object).path = new Path();
            ((Polyline) object).rebuildPath();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return object;
    }

    private void rebuildPath() {
        path.reset();
        for(int i=0; i<points.size(); i++) {
            // The first point opens the contour with moveTo and then also gets a lineTo to itself,
            // a zero-length segment, before the lines to later points. An empty list leaves the
            // Path reset and empty.
            if(i == 0) {
                path.moveTo( points.get(i).x, points.get(i).y );
            }
            path.lineTo( points.get(i).x, points.get(i).y );
        }
    }

    /** 平移路径 */
    public final void translate(float tx, float ty) {
        origin.x += tx;
        origin.y += ty;
        path.reset();
        for(int i=0; i<points.size(); i++) {
            points.get(i).x += tx;
            points.get(i).y += ty;
            if(i == 0) {
                path.moveTo( points.get(i).x, points.get(i).y );
            }
            path.lineTo( points.get(i).x, points.get(i).y );
        }
    }
}
