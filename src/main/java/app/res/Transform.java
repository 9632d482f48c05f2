/*
 * Describes a rectangle with a rotation and an x/y scale applied around its top-left corner.
 * copyFrom overwrites all four values from another instance. mapBounds grows this rectangle to
 * cover both its own transformed corners and another transform's corners. It then clears its own
 * scale and rotation, so the result stands as a plain box.
 */
package app.res;

import android.graphics.PointF;
import android.graphics.RectF;

/**
 * Holds the bounds, scale and rotation of a 2D transform.
 */
public final class Transform {

    /** 非旋转时的变换边框宽度和高度 */
    public RectF bounds = new RectF();;

    /** 变换矩阵旋转 */
    public float rotation;

    /** 变换矩阵 X 轴缩放 */
    public float scaleX;

    /** 变换矩阵 Y轴缩放 */
    public float scaleY;

    // ----------------------------------------------------------------------
    //
    //  Methods
    //
    // ----------------------------------------------------------------------

    /**
     * Copies bounds, rotation and scale from another transform.
     */
    public final void copyFrom(Transform pPoly) {
        // RectF.set copies the coordinates into the existing rectangle, so the two transforms do
        // not share one bounds object afterwards.
        this.bounds.set(pPoly.bounds);
        this.rotation = pPoly.rotation;
        this.scaleX = pPoly.scaleX;
        this.scaleY = pPoly.scaleY;
    }

    /**
     * Scales and rotates the corners of this and the given transform around their top-left corners,
     * sets <code>bounds</code> to the box around all of them and resets scaleX, scaleY to 1 and rotation to 0.
     */
    public final void mapBounds(Transform destination) {
        // Corner a is the pivot for both scaling and rotation, so it is used as is, and only b, c
        // and d are moved.
        PointF a = new PointF(this.bounds.left, this.bounds.top);
        PointF b = new PointF(this.bounds.left, this.bounds.bottom);
        PointF c = new PointF(this.bounds.right, this.bounds.bottom);
        PointF d = new PointF(this.bounds.right, this.bounds.top);
        PointF b1 = PathUtils.scalePoint(b, a, this.scaleX, this.scaleY);
        PointF c1 = PathUtils.scalePoint(c, a, this.scaleX, this.scaleY);
        PointF d1 = PathUtils.scalePoint(d, a, this.scaleX, this.scaleY);
        PointF b2 = PathUtils.rotatePoint(b1, a, this.rotation);
        PointF c2 = PathUtils.rotatePoint(c1, a, this.rotation);
        PointF d2 = PathUtils.rotatePoint(d1, a, this.rotation);

        // The destination's corners get the same treatment, using the destination's own scale and
        // rotation around its corner e. destination itself is only read.
        PointF e = new PointF(destination.bounds.left, destination.bounds.top);
        PointF f = new PointF(destination.bounds.left, destination.bounds.bottom);
        PointF g = new PointF(destination.bounds.right, destination.bounds.bottom);
        PointF h = new PointF(destination.bounds.right, destination.bounds.top);
        PointF f1 = PathUtils.scalePoint(f, e, destination.scaleX, destination.scaleY);
        PointF g1 = PathUtils.scalePoint(g, e, destination.scaleX, destination.scaleY);
        PointF h1 = PathUtils.scalePoint(h, e, destination.scaleX, destination.scaleY);
        PointF f2 = PathUtils.rotatePoint(f1, e, destination.rotation);
        PointF g2 = PathUtils.rotatePoint(g1, e, destination.rotation);
        PointF h2 = PathUtils.rotatePoint(h1, e, destination.rotation);

        // Seeding the extremes with a is harmless because a is also in the array. For example, x
        // values spanning -4 to 30 over the eight points give left -4 and right 30.
        float minPolyX = a.x;
        float maxPolyX = a.x;
        float minPolyY = a.y;
        float maxPolyY = a.y;
        PointF[] arr = { a, b2, c2, d2, e, f2, g2, h2 };
        for (int i = 0; i < 8; i++) {
            if (minPolyX > arr[i].x)
                minPolyX = arr[i].x;
            if (maxPolyX < arr[i].x)
                maxPolyX = arr[i].x;
            if (minPolyY > arr[i].y)
                minPolyY = arr[i].y;
            if (maxPolyY < arr[i].y)
                maxPolyY = arr[i].y;
        }

        this.bounds.set(minPolyX, minPolyY, maxPolyX, maxPolyY);

        // The new bounds already include the old scale and rotation, so keeping these values would
        // apply them a second time.
        this.scaleX = 1;
        this.scaleY = 1;
        this.rotation = 0;
    }
}
