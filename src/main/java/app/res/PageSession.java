/*
 * Holds the shared state of a paged drawing session: the page list and current page, scale, size,
 * and a set of points with text labels looked up by exact coordinates. Subclasses supply tap
 * handling, rendering, sizing, drawing and page placement. The class implements Runnable without
 * defining run, so subclasses must supply that method too.
 */
package app.res;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public abstract class PageSession implements Runnable {
	public boolean enabled = true;
	public boolean visible = true;
	protected Thread drawThread = null;
	protected SurfaceHolder surfaceHolder = null;
	public String text = "";
	public Canvas canvas = null;
	public ArrayList<TransformShape> shapes = null;
	public LinkedList<Page> items;
	protected DrawController renderer = null;
	public Page currentItem = null;
	public PaintController controller = null;
	public float scale = 1.0F;
	public int index = -1;
	private Context appContext = null;
	private boolean paused = false;
	protected PointF origin = new PointF(0.0F, 0.0F);
	public Map<Point, String> pointLabels = new HashMap<Point, String>();
	public ArrayList<Point> points = new ArrayList<Point>();
	public byte state;
	public int width, height;
	
	public PageSession(Context context, int width, int height) {
		// Keeps the application context rather than the one passed in, so the session holds no
		// reference to a shorter-lived context such as an activity.
		this.appContext = context.getApplicationContext();
		this.width = width;
		this.height = height;
	}
	
	public final SurfaceHolder getSurfaceHolder() {
		return this.surfaceHolder;
	}

	public abstract void onTap(int x, int y);
	
	/**
	 * Returns a label only when a stored point has exactly these coordinates and also has an entry
	 * in pointLabels. For example, with (3,4) labeled "A", getLabel(3,4) gives "A" and
	 * getLabel(3,5) gives null. Both lookups are linear scans of points.
	 */
	public final String getLabel(int x, int y) {
		String label = null;
		if (this.containsPoint(x, y)) {
			Point point = this.findPoint(x, y);
			if (point != null && this.pointLabels.containsKey(point)) {
				label = this.pointLabels.get(point);
			}
		}
		return label;
	}

	public final boolean containsPoint(int x, int y) {
		Iterator<Point> iterator = this.points.iterator();
		while (iterator.hasNext()) {
			Point p = iterator.next();
			if (p.x == x && p.y == y)
				return true;
		}
		return false;
	}

	private Point findPoint(int x, int y) {
		Iterator<Point> iterator = this.points.iterator();
		while (iterator.hasNext()) {
			Point p = iterator.next();
			if (p.x == x && p.y == y)
				return p;
		}
		return null;
	}

	/**
	 * Does nothing without a current page or a live bitmap. The temporary canvas is detached
	 * afterwards, so it keeps no reference to the bitmap.
	 */
	public final void drawToBitmap(Bitmap bitmap) {
		if (this.currentItem != null && bitmap != null && !bitmap.isRecycled()) {
			Canvas canvas = new Canvas();
			canvas.setBitmap(bitmap);
			this.currentItem.drawTo(canvas);
			canvas.setBitmap(null);
		}
	}
	
	public abstract Bitmap renderBitmap();
	
	public abstract void setSize(int width, int height);
	
	public abstract void draw(Canvas canvas);
	
	public abstract void placeItem(Page page, int n);
}
