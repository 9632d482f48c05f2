package app.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import java.util.ArrayList;
import java.util.LinkedList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowPath;

/**
 * The show screen's paint view (PaintBoxView3 from activity_pptshow) as PPTShowActivity drives it:
 * pen, eraser and selection by touch, and the teacher's ink through its PaintController. What the
 * page paints into the page bitmap is read from the paths it draws (Robolectric's legacy graphics,
 * which runs on every platform, records draws instead of rasterizing them).
 */
@RunWith(RobolectricTestRunner.class)
public class PaintBoxViewTest {
	private static final int W = 300;
	private static final int H = 200;

	private PaintBoxView3 view;
	private ImageLayer page;
	private final Strokes strokes = new Strokes();
	private long downTime;

	@Before
	public void showPage() throws InterruptedException {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		View root = LayoutInflater.from(activity).inflate(R.layout.activity_pptshow, null);
		view = (PaintBoxView3) root.findViewById(R.id.pbMain_ppt);
		AppConfig2 config = AppConfig2.getInstance();
		config.mode = 1; // the pencil button
		config.style = 1;
		config.color = Color.BLUE; // the blue colour button
		config.strokeWidth = 8;
		LinkedList<Page> pages = new LinkedList<Page>();
		page = new ImageLayer("", W, H);
		pages.add(page);
		view.setPageList(pages);
		view.setDrawTouchUpCallBack(strokes);
		view.setEraseTouchUpCallBack(strokes);
		SurfaceHolder surface = new ScreenSurface();
		view.surfaceCreated(surface);
		view.surfaceChanged(surface, PixelFormat.RGBA_8888, W, H);
		view.setPageAttri(page, 0);
		view.setDrawable(true);
		view.startEngine();
		// the render thread repaints the page once, then idles until asked again
		for (int i = 0; i < 50 && view.engine.enabled; i++) {
			Thread.sleep(100);
		}
		assertNotNull(view.engine.renderBitmap());
		assertEquals(Color.WHITE, inkAt(100, 100));
	}

	@After
	public void stopEngine() {
		view.surfaceDestroyed(null);
	}

	@Test
	public void penStrokeByTouchDrawsAlongItsPathInTheChosenColour() {
		drag(20, 100, 220, 100);
		for (int x = 30; x <= 210; x += 20) {
			assertEquals("x=" + x, Color.BLUE, inkAt(x, 100));
		}
		assertEquals(Color.WHITE, inkAt(120, 140));
		assertEquals(1, page.getChildren().size());
		assertEquals(1, strokes.finished.size()); // handed to the screen, which sends StuPenDrawData
	}

	@Test
	public void eraserTouchClearsThePage() {
		drag(20, 100, 220, 100);
		AppConfig2.getInstance().mode = 3; // the eraser button
		AppConfig2.getInstance().style = 10;
		drag(150, 50, 150, 50);
		assertEquals(Color.WHITE, inkAt(120, 100));
		assertEquals(0, page.getChildren().size());
		assertEquals(1, strokes.cleared); // the screen then sends EraserAllDrawData
	}

	@Test
	public void brushEraserHandsTheBrushedPathToTheScreen() {
		AppConfig2.getInstance().mode = 3;
		AppConfig2.getInstance().style = 1; // the 8 px brush, as PaintController.applyStroke takes it
		drag(20, 100, 220, 100);
		assertEquals(20, strokes.erased.get(0).x, 0.01f);
		assertEquals(220, strokes.erased.get(strokes.erased.size() - 1).x, 0.01f);
		for (int i = 1; i < strokes.erased.size(); i++) {
			assertTrue(strokes.erased.toString(), strokes.erased.get(i).x - strokes.erased.get(i - 1).x <= 10);
		}
	}

	@Test
	public void teacherInkDrawsAndTeacherEraseCutsIt() {
		DrawData ink = new DrawData();
		ink.page = 0;
		ink.color = Color.RED;
		ink.width = 8;
		for (int x = 20; x <= 220; x += 10) {
			ink.points.add(new PointF(x, 60));
		}
		view.engine.controller.drawStroke(ink);
		for (int x = 30; x <= 210; x += 20) {
			assertEquals("x=" + x, Color.RED, inkAt(x, 60));
		}

		PointStroke erase = new PointStroke(); // style 6, 32 px wide
		erase.points.add(new PointF(120, 20));
		erase.points.add(new PointF(120, 100));
		view.engine.controller.applyStroke(erase);
		assertEquals(Color.WHITE, inkAt(120, 60));
		assertEquals(Color.RED, inkAt(40, 60));
		assertEquals(Color.RED, inkAt(200, 60));
		assertEquals(2, page.getChildren().size());
	}

	@Test
	public void selectAndMoveMovesTheShape() {
		drag(20, 100, 220, 100);
		TransformShape shape = page.getChildren().get(0);
		RectF before = new RectF(shape.bounds);
		AppConfig2.getInstance().mode = 2; // select
		drag(60, 100, 60, 100); // a tap selects the shape under it
		assertTrue(shape.selected);
		drag(60, 100, 90, 140); // dragging its body moves it
		assertEquals(before.left + 30, shape.bounds.left, 0.01f);
		assertEquals(before.top + 40, shape.bounds.top, 0.01f);
		assertEquals(before.right + 30, shape.bounds.right, 0.01f);
		assertEquals(Color.BLUE, inkAt(150, 140));
		assertEquals(Color.WHITE, inkAt(150, 100));
	}

	/**
	 * Colour the page paints at (x, y): that of the last path it draws whose line passes within
	 * half its stroke width, else the white background.
	 */
	private int inkAt(float x, float y) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888));
		page.drawTo(canvas);
		ShadowCanvas drawn = Shadow.extract(canvas);
		int colour = Color.WHITE;
		for (int i = 0; i < drawn.getPathPaintHistoryCount(); i++) {
			float reach = Math.max(1, drawn.getDrawnPathPaint(i).getStrokeWidth()) / 2;
			ShadowPath path = Shadow.extract(drawn.getDrawnPath(i));
			java.util.List<ShadowPath.Point> points = path.getPoints();
			for (int j = 1; j < points.size(); j++) {
				if (distance(x, y, points.get(j - 1), points.get(j)) <= reach) {
					colour = drawn.getDrawnPathPaint(i).getColor();
				}
			}
		}
		return colour;
	}

	private static float distance(float x, float y, ShadowPath.Point a, ShadowPath.Point b) {
		float dx = b.getX() - a.getX();
		float dy = b.getY() - a.getY();
		float t = dx == 0 && dy == 0 ? 0
				: Math.max(0, Math.min(1, ((x - a.getX()) * dx + (y - a.getY()) * dy) / (dx * dx + dy * dy)));
		return (float) Math.hypot(x - a.getX() - t * dx, y - a.getY() - t * dy);
	}

	/** A finger down at (x0,y0), moving in 10 px steps to (x1,y1), and up there. */
	private void drag(float x0, float y0, float x1, float y1) {
		downTime = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, x0, y0);
		int steps = (int) Math.max(Math.abs(x1 - x0), Math.abs(y1 - y0)) / 10;
		for (int i = 1; i <= steps; i++) {
			touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / steps, y0 + (y1 - y0) * i / steps);
		}
		touch(MotionEvent.ACTION_UP, x1, y1);
	}

	private void touch(int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** The screen's StrokeListener side: what the tools hand back. */
	static final class Strokes implements StrokeListener {
		final ArrayList<Object> finished = new ArrayList<Object>();
		final ArrayList<PointF> erased = new ArrayList<PointF>();
		int cleared;

		@Override
		public void onResult(Object points) {
			finished.add(points);
		}

		@Override
		public void onPointsUpdated(ArrayList<PointF> capturedPoints, int width, int mode) {
			erased.addAll(capturedPoints);
		}

		@Override
		public void onStrokeFinished() {
			cleared++;
		}
	}

	/** The window surface Android hands the view: a screen bitmap to draw on. */
	static final class ScreenSurface implements SurfaceHolder {
		private final Bitmap screen = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);

		@Override
		public Canvas lockCanvas() {
			return new Canvas(screen);
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			Canvas canvas = new Canvas(screen);
			canvas.clipRect(dirty);
			return canvas;
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
		}

		@Override
		public void addCallback(Callback callback) {
		}

		@Override
		public void removeCallback(Callback callback) {
		}

		@Override
		public boolean isCreating() {
			return false;
		}

		@Override
		public void setType(int type) {
		}

		@Override
		public void setFixedSize(int width, int height) {
		}

		@Override
		public void setSizeFromLayout() {
		}

		@Override
		public void setFormat(int format) {
		}

		@Override
		public void setKeepScreenOn(boolean screenOn) {
		}

		@Override
		public Rect getSurfaceFrame() {
			return new Rect(0, 0, W, H);
		}

		@Override
		public Surface getSurface() {
			return null;
		}
	}
}
