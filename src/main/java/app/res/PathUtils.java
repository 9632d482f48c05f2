/*
 * Combines two separate jobs. Instances are Parcelable snapshots of a Fragment's class name, ids
 * and flags. The Fragment constructor fills a snapshot, and writeToParcel and the Parcel
 * constructor carry it through one fixed field order. restore then turns the snapshot back into a
 * Fragment and caches it for later calls. The static methods are float geometry helpers on PointF
 * lists and RectF boxes, in which pointBounds, union and unionAll store width and height in right
 * and bottom; the segment tests feed the polygon intersection search, and splitByArea turns a
 * polygon into a Region for splitByRegion.
 */
package app.res;

import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class PathUtils implements Parcelable {
    Bundle args;
    boolean detached;
    /**
     * Set only by restore and never parcelled, so a snapshot read from a Parcel builds a new
     * Fragment on its first restore.
     */
    Fragment fragment;
    boolean hidden;
    String className;
    int containerId;
    boolean retainInstance;
    int backStackIndex;
    int transitionStyle;
    String tag;
    /**
     * Not filled by the Fragment constructor; it arrives only from a Parcel and is handed to the
     * restored Fragment.
     */
    Bundle savedState;

    public PathUtils(Fragment fragment)
    {
        this.className = fragment.getClass().getName();
        this.containerId = fragment.containerId;
        this.retainInstance = fragment.retainInstance;
        this.backStackIndex = fragment.backStackIndex;
        this.transitionStyle = fragment.transitionStyle;
        this.tag = fragment.tag;
        this.hidden = fragment.hidden;
        this.detached = fragment.detached;
        this.args = fragment.arguments;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; each boolean is stored as an
     * int, where any non-zero value means true.
     */
    public PathUtils(Parcel in) {
        this.className = in.readString();
        this.containerId = in.readInt();
        this.retainInstance = in.readInt() != 0;
        this.backStackIndex= in.readInt();
        this.transitionStyle = in.readInt();
        this.tag = in.readString();
        this.hidden = in.readInt() != 0;
        this.detached = in.readInt() != 0;
        this.args = in.readBundle();
        this.savedState = in.readBundle();
    }

    public PathUtils() {
    }

    /**
     * Returns the cached Fragment if one was built before, so repeated calls give the same
     * instance. Otherwise it builds one from className and args, attaches savedState, copies the
     * stored flags back, marks it fromLayout and links it to the activity's fragmentManager.
     */
    public Fragment restore(BaseActivity activity, Fragment parent) {
        if (this.fragment != null)
            return this.fragment;

        if (this.args != null) {
            // A Bundle can hold app-defined Parcelable values, which can be unmarshalled only with
            // the app's class loader, so the loader is set before the Bundle is read.
            this.args.setClassLoader(activity.getClassLoader());
        }
        fragment = Fragment.instantiate(activity, className, args);
        if (this.savedState != null) {
            this.savedState.setClassLoader(activity.getClassLoader());
            fragment.savedState = savedState;
        }
        fragment.setIndex(this.containerId, parent);
        fragment.retainInstance = this.retainInstance;
        fragment.fromLayout = true;
        fragment.backStackIndex = this.backStackIndex;
        fragment.transitionStyle = this.transitionStyle;
        fragment.tag = this.tag;
        fragment.hidden = this.hidden;
        fragment.detached = this.detached;
        fragment.fragmentManager = activity.fragmentManager;
        return fragment;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format and must match the Parcel constructor; args and savedState
        // may be null, which writeBundle and readBundle carry through.
        dest.writeString(this.className);
        dest.writeInt(this.containerId);
        dest.writeInt(this.retainInstance ? 1: 0);
        dest.writeInt(this.backStackIndex);
        dest.writeInt(this.transitionStyle);
        dest.writeString(this.tag);
        dest.writeInt(this.hidden ? 1: 0);
        dest.writeInt(this.detached ? 1: 0);
        dest.writeBundle(this.args);
        dest.writeBundle(this.savedState);
    }

    public static final Parcelable.Creator<PathUtils> CREATOR
            = new Parcelable.Creator<PathUtils>() {
        @Override
        public PathUtils createFromParcel(Parcel in) {
            return new PathUtils(in);
        }

        @Override
        public PathUtils[] newArray(int size) {
            return new PathUtils[size];
        }
    };

    /**
     * distance
     */
    public static double distance(PointF pa, PointF pb) {
        // Euclidean distance between two float points; for example, (0,0) and (3,4) give sqrt(9 +
        // 16) = 5.
        return Math.sqrt(
                (pa.x - pb.x) * (pa.x - pb.x) + (pa.y - pb.y) * (pa.y - pb.y));
    }

    /**
     * Uses the same formula for int points, but the squares are summed as int before sqrt, so the
     * sum of the squared differences must fit in an int.
     */
    public static double distance(Point pa, Point pb) {
        return Math.sqrt(
                (pa.x - pb.x) * (pa.x - pb.x) + (pa.y - pb.y) * (pa.y - pb.y));
    }

    /**
     * Puts left and top at the smallest coordinates and sets right and bottom to the largest
     * pairwise gap, which is the width and height. For example, (1,5), (4,2) and (3,9) give left
     * 1, top 2, right max(3,2,1) = 3 and bottom max(3,4,7) = 7.
     */
    public static RectF pointBounds(PointF p0, PointF p1, PointF p2) {
        RectF rect = new RectF();
        rect.left = Math.min(Math.min(p0.x, p1.x), p2.x);
        rect.top = Math.min(Math.min(p0.y, p1.y), p2.y);
        rect.right = Math.max(
                Math.max(Math.abs(p0.x - p1.x),
                        Math.abs(p0.x - p2.x)),
                Math.abs(p1.x - p2.x));
        rect.bottom = Math.max(
                Math.max(Math.abs(p0.y - p1.y),
                        Math.abs(p0.y - p2.y)),
                Math.abs(p1.y - p2.y));
        return rect;
    }

    public static RectF union(RectF r1, RectF r2) {
        // Far edges are rebuilt as left plus width. For example, r1 with left 0 and right 10 and
        // r2 with left 5 and right 10 give r = max(10, 15) = 15, so the result has left 0 and
        // width 15.
        float r = Math.max(r1.left + r1.right, r2.left + r2.right);
        float b = Math.max(r1.top + r1.bottom, r2.top + r2.bottom);

        RectF rect = new RectF();
        rect.left = Math.min(r1.left, r2.left);
        rect.top = Math.min(r1.top, r2.top);
        rect.right = r - rect.left;
        rect.bottom = b - rect.top;

        return rect;
    }

    /**
     * Applies union's width-and-height rule over the whole list; an empty list returns RectF(0, 0,
     * 1, 1).
     */
    public static RectF unionAll(ArrayList<RectF> list) {
        if (list.size() > 0) {
            float x1 = list.get(0).left;
            float y1 = list.get(0).top;
            float x2 = list.get(0).left + list.get(0).right;
            float y2 = list.get(0).top + list.get(0).bottom;
            for (int i = 1; i < list.size(); i++) {
                x1 = Math.min(x1, list.get(i).left);
                y1 = Math.min(y1, list.get(i).top);
                x2 = Math.max(x2, list.get(i).left + list.get(i).right);
                y2 = Math.max(y2, list.get(i).top + list.get(i).bottom);
            }
            RectF rect = new RectF();
            rect.left = x1;
            rect.top = y1;
            rect.right = x2 - x1;
            rect.bottom = y2 - y1;

            return rect;
        }
        return new RectF(0, 0, 1, 1);
    }

    /**
     * Scales pi away from basePoint by rx and ry; for example, base (10,10), pi (12,14), rx 2 and
     * ry 0.5 give (14,12).
     */
    public static PointF scalePoint(PointF pi, PointF basePoint, float rx, float ry) {
        PointF p = new PointF();
        p.x = basePoint.x + (pi.x - basePoint.x) * rx;
        p.y = basePoint.y + (pi.y - basePoint.y) * ry;
        return p;
    }

    /**
     * Rotates pi about basePoint by rad radians with the rotation matrix; for example, (1,0) about
     * (0,0) by pi/2 gives about (0,1).
     */
    public static PointF rotatePoint(PointF pi, PointF basePoint, float rad) {
        PointF p = new PointF();
        float x = pi.x - basePoint.x;
        float y = pi.y - basePoint.y;
        float sin = (float) Math.sin(rad);
        float cos = (float) Math.cos(rad);
        p.x = basePoint.x + (x * cos - y * sin);
        p.y = basePoint.y + (x * sin + y * cos);
        return p;
    }

    /**
     * Cross product of p1 - p3 and p2 - p3; its sign gives the turn direction of the triple, and
     * it is zero when the three points are collinear.
     */
    private static float cross(PointF p1, PointF p2, PointF p3) {

        return (p1.x - p3.x) * (p2.y - p3.y) - (p2.x - p3.x) * (p1.y - p3.y);

    }

    /**
     * True when segment s1-e1 meets segment s2-e2. The checks a to d reject pairs whose bounding
     * boxes do not overlap. The checks e and f require each segment's ends to lie on opposite
     * sides of, or on, the other segment's line. A zero product counts, so touching at an endpoint
     * is a hit.
     */
    private static boolean spaceFlag(PointF s1, PointF e1, PointF s2, PointF e2) {

        boolean a = Math.max(s1.x, e1.x) >= Math.min(s2.x, e2.x);
        boolean b = Math.max(s2.x, e2.x) >= Math.min(s1.x, e1.x);
        boolean c = Math.max(s1.y, e1.y) >= Math.min(s2.y, e2.y);
        boolean d = Math.max(s2.y, e2.y) >= Math.min(s1.y, e1.y);

        boolean e = cross(s2, e1, s1) * cross(e1, e2, s1) >= 0;
        boolean f = cross(s1, e2, s2) * cross(e2, e1, s2) >= 0;

        return a && b && c && d && e && f;

    }

    /**
     * Returns where the lines through the two segments cross, with 1e-6 as the tolerance. Vertical
     * and horizontal segments get direct formulas. Two parallel vertical or horizontal lines at
     * different positions return (-20000, -20000), and overlapping ones return an end of the
     * second segment. The callers here use it only after spaceFlag reports a meeting.
     */
    private static PointF intersectionPoint(float startx1, float starty1, float endx1, float endy1, float startx2, float starty2, float endx2, float endy2) {
        float a, b;
        float x, y;
        // First segment vertical and not a single point, so x is fixed at startx1 and y is read
        // off the second segment.
        if (Math.abs(startx1 - endx1) < 1e-6 && Math.abs(starty1 - endy1) > 1e-6) {
            if (Math.abs(startx2 - endx2) < 1e-6) {
                if (Math.abs(startx1 - startx2) < 1e-6) {
                    /* 判断两条直线是否平行或者重合 */
                    if ((starty2 - starty1) * (starty2 - endy1) <= 0)
                        return new PointF(startx2, starty2);
                    else
                        return new PointF(endx2, endy2);
                } else
                    return new PointF(-20000, -20000);
            } else if (Math.abs(starty2 - endy2) < 1e-6)
                return new PointF(startx1, starty2);
            else {
                //一条垂直 一条不垂直斜不为零
                return new PointF(startx1, starty2 + (endy2 - starty2) * (startx1 - startx2) / (endx2 - startx2));
            }
        } else if (Math.abs(startx2 - endx2) < 1e-6 && Math.abs(starty2 - endy2) > 1e-6) {
            if (Math.abs(starty1 - endy1) < 1e-6)
                return new PointF(startx2, starty1);
            else {
                return new PointF(startx2, starty1 + (endy1 - starty1) * (startx2 - startx1) / (endx1 - startx1));
            }
        } else if (Math.abs(startx1 - endx1) > 1e-6 && Math.abs(starty1 - endy1) < 1e-6) {
            // First segment horizontal, so y is fixed at starty1 and x is taken from the second
            // segment.
            if (Math.abs(starty2 - endy2) < 1e-6) {
                if (Math.abs(starty1 - starty2) < 1e-6) {
                    if ((startx2 - startx1) * (startx2 - endx1) <= 0)
                        return new PointF(startx2, starty2);
                    else
                        return new PointF(endx2, endy2);
                } else
                    return new PointF(-20000, -20000);
            } else if (Math.abs(startx2 - endx2) < 1e-6)
                return new PointF(startx2, starty1);
            else {
                return new PointF(startx2 + (endx2 - startx2) * (starty1 - starty2) / (endy2 - starty2), starty1);
            }
        } else if (Math.abs(startx2 - endx2) > 1e-6 && Math.abs(starty2 - endy2) < 1e-6) {
            if (Math.abs(startx1 - endx1) < 1e-6)
                return new PointF(startx1, starty2);
            else {
                return new PointF(startx1 + (endx1 - startx1) * (starty2 - starty1) / (endy1 - starty1), starty2);
            }
        } else {
            a = (endy1 - starty1) / (endx1 - startx1);
            b = (endy2 - starty2) / (endx2 - startx2);
            if (Math.abs(a - b) < 1e-6) {
                //当两个线段的斜率相等时，返回第二个线段的起点或终点
                if (startx2 * startx1 * (startx2 - endx1) <= 0)
                    return new PointF(startx2, starty2);
                else
                    return new PointF(endx2, endy2);
            } else {
                // Solves a(x - startx1) + starty1 = b(x - startx2) + starty2 for x, then reads y
                // from the first line. For example, (0,0)-(2,2) has a = 1 and (0,2)-(2,0) has b =
                // -1, so x = 2 / 2 = 1 and y = 1.
                x = (a * startx1 - b * startx2 - starty1 + starty2) / (a - b);
                y = (x - startx1) * a + starty1;
                return new PointF(x, y);
            }
        }
    }

    /**
     * Tests every edge, including the closing edge from the last vertex back to the first, against
     * segment p1-pi. It collects the hits and returns the one nearest p1, or (0,0) when there is
     * none. The polygon needs at least one vertex, because get(cont - 1) throws on an empty list.
     */
    public static PointF nearestIntersection(ArrayList<PointF> oppolygon, PointF p1, PointF pi) {
        int cont = oppolygon.size();
        int i;

        ArrayList<PointF> polygon = new ArrayList<>();
        ArrayList<PointF> pa = new ArrayList<>();

        for (i = 0; i < cont; ++i)
            polygon.add(new PointF(oppolygon.get(i).x, oppolygon.get(i).y));

        for (i = 0; i < cont - 1; i++) {
            if (spaceFlag(p1, pi, polygon.get(i), polygon.get(i + 1))) {
                pa.add(intersectionPoint(p1.x, p1.y, pi.x, pi.y, polygon.get(i).x, polygon.get(i).y, polygon.get(i + 1).x, polygon.get(i + 1).y));
            }
        }
        /* 判断多边形首位相交的区域 */
        if (spaceFlag(p1, pi, polygon.get(cont - 1), polygon.get(0))) {
            pa.add(intersectionPoint(p1.x, p1.y, pi.x, pi.y, polygon.get(cont - 1).x, polygon.get(cont - 1).y, polygon.get(0).x, polygon.get(0).y));
        }

        // Starting bound, so a hit 200000 or more from p1 is never chosen.
        float min = 200000;
        float x = 0;
        float y = 0;
        float i_dis = 0;
        /* 求得最小的交点距离，并获取对应的最近点的x,y */
        for (i = 0; i < pa.size(); i++) {
            i_dis = (float) distance(p1, pa.get(i));
            if (i_dis < min) {
                min = i_dis;
                x = pa.get(i).x;
                y = pa.get(i).y;
            }
        }
        return new PointF(x, y);
    }

    /**
     * True as soon as segment p1-pi meets any edge; the last index pairs with vertex 0 to close
     * the polygon. An empty polygon skips the loop and gives false.
     */
    public static boolean intersects(ArrayList<PointF> oppolygon, PointF p1, PointF pi) {
        boolean bres = false;
        int cont = oppolygon.size();
        int i;
        ArrayList<PointF> polygon = new ArrayList<>();

        for (i = 0; i < cont; ++i)
            polygon.add(new PointF(oppolygon.get(i).x, oppolygon.get(i).y));

        for (i = 0; i < cont; i++) {
            if ((cont - 1) == i) {
                if (spaceFlag(p1, pi, polygon.get(cont - 1), polygon.get(0))) {
                    bres = true;
                    break;
                }
            } else {
                if (spaceFlag(p1, pi, polygon.get(i), polygon.get(i + 1))) {
                    bres = true;
                    break;
                }
            }
        }

        return bres;
    }

    /**
     * Builds a closed Path through the points and a clip box from their rounded extremes, so
     * Region.setPath covers the area inside the outline. An empty list leaves the path empty and
     * the clip of zero size.
     */
    public static Region toRegion(ArrayList<PointF> mpath) {

        Path path = new Path();
        float l = 0, t = 0, r = 0, b = 0;

        for (int k = 0; k < mpath.size(); k++) {
            PointF point = mpath.get(k);
            if (k == 0) {
                path.moveTo(point.x, point.y);
                l = point.x;
                r = point.x;
                t = point.y;
                b = point.y;
            } else {
                path.lineTo(point.x, point.y);
                if (l > point.x) {
                    l = point.x;
                }
                if (r < point.x) {
                    r = point.x;
                }
                if (t > point.y) {
                    t = point.y;
                }
                if (b < point.y) {
                    b = point.y;
                }
            }
            // After the last point, the path is drawn back to the first point, which closes the
            // outline.
            if (k == mpath.size() - 1) {
                path.lineTo(mpath.get(0).x, mpath.get(0).y);
            }
        }
        Region mregion = new Region();
        mregion.setPath(path, new Region(Math.round(l), Math.round(t), Math.round(r), Math.round(b)));
        return mregion;
    }

    /**
     * Appends p0, then steps further points toward p1. steps is the larger of (|dy| + sampleLen) /
     * sampleLen and the same for x, rounded, so it is at least 1 for a positive sampleLen. For
     * example, (0,0) to (10,0) with sampleLen 4 gives round(3.5) = 4 steps and dx = 2, so the x
     * values 0, 2, 4, 6 and 8 are added.
     */
    public static void splitStroke(ArrayList<PointF> points, PointF p0, PointF p1, int sampleLen) {
        points.add(new PointF(p0.x, p0.y));
        int steps = Math.round(
                Math.max((Math.abs(p0.y - p1.y) + sampleLen) / sampleLen,
                        (Math.abs(p0.x - p1.x) + sampleLen) / sampleLen));
        // step sizes are truncated to whole pixels
        int dx = (int) (-(p0.x - p1.x) / steps);
        int dy = (int) (-(p0.y - p1.y) / steps);

        PointF p = new PointF(p0.x,p0.y);

        for (int sampleCounter = 0; sampleCounter < steps; sampleCounter++) {
            p.x += (float) dx;
            p.y += (float) dy;
            points.add(new PointF(p.x,p.y));
        }
    }

    /**
     * Cuts the polyline where it runs through region. Each run of the line outside the region is
     * added to pieces, and the index of the point it starts at (or after) to startIndexes; the line
     * is followed in steps of about one pixel, so a segment crossing the region is cut too. Returns
     * false, adding nothing, when no part of the line lies in the region.
     */
    public static boolean splitByRegion(ArrayList<ArrayList<PointF>> pieces, ArrayList<PointF> points, Region region, ArrayList<Integer> startIndexes) {
        ArrayList<ArrayList<PointF>> found = new ArrayList<>();
        ArrayList<Integer> starts = new ArrayList<>();
        ArrayList<PointF> piece = null;
        PointF last = null;
        // Tells whether last is already stored in piece, so that it is not added a second time
        // when the piece closes.
        boolean lastAdded = false;
        boolean cut = false;
        for (int i = 0; i < points.size(); i++) {
            PointF p1 = points.get(i);
            PointF p0 = i == 0 ? p1 : points.get(i - 1);
            // About one sample per unit of segment length and never zero, so even a zero-length
            // segment is visited.
            int steps = Math.max(1, (int) Math.ceil(distance(p0, p1)));
            // The first point has no segment before it, so it is sampled once, as itself.
            for (int k = i == 0 ? steps : 1; k <= steps; k++) {
                PointF sample = new PointF(p0.x + (p1.x - p0.x) * k / steps, p0.y + (p1.y - p0.y) * k / steps);
                if (region.contains(Math.round(sample.x), Math.round(sample.y))) {
                    // the piece ends at the last sample before the region
                    if (piece != null && !lastAdded) {
                        piece.add(last);
                    }
                    piece = null;
                    cut = true;
                } else {
                    // Only a piece's first sample and the end of each segment are stored; the
                    // samples in between are held only in last, ready to close the piece at the
                    // region's edge.
                    lastAdded = piece == null || k == steps;
                    if (piece == null) {
                        piece = new ArrayList<>();
                        found.add(piece);
                        starts.add(i);
                    }
                    if (lastAdded) {
                        piece.add(sample);
                    }
                    last = sample;
                }
            }
        }
        // Outputs change only when some sample fell in the region. For example, points (0,0) and
        // (10,0) with a region covering pixels x 4 to 6 at y 0 give pieces [(0,0),(3,0)] and
        // [(7,0),(10,0)] with start indexes 0 and 1.
        if (cut) {
            pieces.addAll(found);
            startIndexes.addAll(starts);
        }
        return cut;
    }

    /**
     * splitByRegion with the closed polygon area as the region.
     */
    public static boolean splitByArea(ArrayList<ArrayList<PointF>> pieces, ArrayList<PointF> points, ArrayList<PointF> area, ArrayList<Integer> startIndexes) {
        return splitByRegion(pieces, points, toRegion(area), startIndexes);
    }
}
