/*
 * Drawing surface whose picture is a white bitmap stored in IQLruCache under the key held in text,
 * and painted onto the SurfaceHolder. init wires a PaintController whose selection, mask and shape
 * controllers share one shapes list and use this view as their tool settings; placeItem then gives
 * them the current page. A background thread started from the surface callbacks redraws at most
 * once a second whenever enabled is set. Touch events go to the controller chosen at each
 * ACTION_DOWN, with drag and tap tracking added for selection.
 */
package app.res;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.veldarel.imagecache.IQLruCache;

import java.util.ArrayList;

/**
 * 作板视图。 作板 : 就是画的面板。本文件闻所提到的 作板 意思就是指 "白板" 、画的版（画板）等
 * 
 * 
 */
public final class PaintBoxView extends PageSession {

    // 双击间隔时间
    protected static final int DOUBLE_TAP_TIME = 0;

    /**
     * The two most recent touch timestamps, oldest first; zeroed at every down and up.
     */
    private long[] touchTimes = new long[2];
    private Point lastPoint = new Point(0, 0);
    private Point currentPoint = new Point(0, 0);
    /**
     * Drag distance for the current gesture; -1 means no movement measured yet.
     */
    private int dragAccumulator = -1;
    private boolean dragging = true;

    private PaintListener listener;

    /**
     * @param context
     * @param listener
     * @param width 作板宽度
     * @param height 作板高度
     */
    public PaintBoxView(Context context, PaintListener listener, int width, int height) {
        super(context, width, height);
        this.listener = listener;
    }

    /**
     * Must run before placeItem or touch dispatch, which both use controller; the three
     * sub-controllers share one shapes list, so shapes added through one are seen by the others.
     */
    public void init() {

        shapes = new ArrayList<TransformShape>();
        AppConfig2.getInstance().mode = 3;
        controller = new PaintController(AppConfig2.getInstance());
        controller.selectionController.toolSettings = this;
        controller.maskEditor.toolSettings = this;
        controller.shapeController.toolSettings = this;

        controller.selectionController.shapes = shapes;
        controller.maskEditor.shapes = shapes;
        controller.shapeController.shapes = shapes;
        state = 0;
    }

    public void handleSurfaceChanged(int width, int height) {
        synchronized (this) {
            // origin takes half of the previous width and height, because those fields are
            // replaced only below.
            origin.x = this.width / 2;
            origin.y = this.height / 2;

            this.width = width;
            this.height = height;
            scale = 1.0f;
            if (null == canvas) {
                canvas = new Canvas();

            } else {
                canvas.setBitmap(null);
            }

            // A fresh white bitmap of the new size replaces the picture, and its cache key in text
            // is what every draw method looks up afterwards.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
            BitmapLoader.fill(bitmap, Color.WHITE);

            String id = IQLruCache.getInstance().addBitmap(bitmap);
            text = id;
            // A new thread here also retires any earlier one, whose loop exits once drawThread no
            // longer refers to it.
            if (!visible) {
                surfaceHolder = getSurfaceHolder();
                drawThread = new Thread(this);
                visible = true;
                drawThread.start();
            }
            // Requests one frame from the draw loop.
            enabled = true;
        }
        Log.i("PaintBOX", "surfaceChanged");
    }

    public void handleSurfaceCreated(SurfaceHolder holder) {
        this.surfaceHolder = holder;
        // This thread keeps running only if visible is already true; otherwise its loop exits at
        // once and handleSurfaceChanged starts the drawing thread.
        drawThread = new Thread(this);
        drawThread.start();
        Log.i("PaintBOX", "surfaceCreated");
    }

    public void handleSurfaceDestroyed() {
        // A null holder makes the draw methods return early, and visible false ends the loop after
        // its current sleep.
        surfaceHolder = null;
        visible = false;
        enabled = false;
        Log.i("PaintBOX", "surfaceDestroyed");
    }

    @Override
    public void run() {
        Log.e("ThreadError", "PPtShowPaintBox: + thread:-" + Thread.currentThread().getName());
        // enabled is a one-shot redraw request: each time it is set yields at most one drawFrame,
        // checked once a second.
        while (visible && drawThread == Thread.currentThread()) {
            if (enabled) {
                drawFrame();
                enabled = false;
            }
            try {
                // 限制刷新率 。
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void drawFrame() {
        // The holder is read once into a local so a concurrent destroy that nulls the field cannot
        // affect this frame; the canvas field only shows that handleSurfaceChanged has run.
        SurfaceHolder holder = surfaceHolder;
        if (canvas == null || holder == null) {
            return;
        }

        Canvas canvas = holder.lockCanvas();
        if (canvas != null) {

            IQLruCache cache = IQLruCache.getInstance();
            Bitmap bitmap = cache.loadBitmaps(text, width, height);
            canvas.save();
            if ((bitmap != null) && !bitmap.isRecycled()) {
                // drawToBitmap paints the current content into the cached bitmap before it is
                // copied to the screen.
                drawToBitmap(bitmap);
                canvas.drawBitmap(bitmap, 0, 0, null);
            }
            canvas.restore();
            holder.unlockCanvasAndPost(canvas);
        }
    }

    /**
     * Copies the cached bitmap onto the given canvas without redrawing into it first.
     */
    public void drawCached(Canvas canvas) {

        if ((surfaceHolder == null) || (canvas == null)) {
            return;
        }

        IQLruCache cache = IQLruCache.getInstance();
        Bitmap bitmap = cache.loadBitmaps(text, width, height);
        canvas.save();
        if ((bitmap != null) && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
        canvas.restore();
    }

    @Override
    public void onTap(int w, int h) {

        if (null == surfaceHolder) {
            return;
        }

        // Only the rectangle from the corner to (w, h) is locked, and the cached bitmap is shown
        // without drawToBitmap.
        Canvas canvas = surfaceHolder.lockCanvas(new Rect(0, 0, w, h));
        if (canvas != null) {
            IQLruCache cache = IQLruCache.getInstance();
            Bitmap bitmap = cache.loadBitmaps(text, width, height);
            canvas.save();
            if ((bitmap != null) && !bitmap.isRecycled()) {
                canvas.drawBitmap(bitmap, 0, 0, null);
            }
            canvas.restore();
            surfaceHolder.unlockCanvasAndPost(canvas);
        }

    }

    /* 画该尺寸 */
    @Override
    public void setSize(int w, int h) {

        if ((null == surfaceHolder) || (canvas == null)) {
            return;
        }

        // Same as onTap, but the content is redrawn into the bitmap before it is shown.
        Canvas canvas = surfaceHolder.lockCanvas(new Rect(0, 0, w, h));
        if (canvas != null) {

            IQLruCache cache = IQLruCache.getInstance();
            Bitmap bitmap = cache.loadBitmaps(text, width, height);
            canvas.save();
            if ((bitmap != null) && !bitmap.isRecycled()) {
                drawToBitmap(bitmap);
                canvas.drawBitmap(bitmap, 0, 0, null);
            }
            canvas.restore();
            surfaceHolder.unlockCanvasAndPost(canvas);
        }
    }

    public void drawAndCache() {
        if ((surfaceHolder == null) || (canvas == null)) {
            return;
        }

        Canvas canvas = surfaceHolder.lockCanvas();
        if (canvas != null) {
            String buffered;
            Bitmap buffer;
            IQLruCache cache = IQLruCache.getInstance();
            Bitmap bitmap = cache.loadBitmaps(text, width, height);

            canvas.save();
            if ((bitmap != null) && !bitmap.isRecycled()) {
                drawToBitmap(bitmap);
                canvas.drawBitmap(bitmap, 0, 0, null);
                // The same bitmap is added to the cache again and the key (text) moves to the new entry.
                buffer = bitmap;
                buffered = cache.addBitmap(buffer);
                text = buffered;
            }
            canvas.restore();
            surfaceHolder.unlockCanvasAndPost(canvas);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // currentItem must have been set by placeItem first.
        currentItem.draw(canvas);
    }

    @Override
    public void placeItem(Page page, int paintTool) {
        this.currentItem = page;
        // Every sub-controller gets the same page, so whichever one handles a gesture edits it.
        controller.selectionController.setPage(page);
        controller.maskEditor.setPage(page);
        controller.shapeController.setPage(page);
        this.index = paintTool;
    }

    @Override
    public Bitmap renderBitmap() {
        IQLruCache cache = IQLruCache.getInstance();
        Bitmap bitmap = cache.loadBitmaps(text, width, height);
        // When the lookup yields null or a recycled bitmap, a white one of the current size is
        // created and its new key stored, so a bitmap is always returned.
        if ((bitmap == null) || bitmap.isRecycled()) {
            Bitmap buffer = Bitmap.createBitmap(width, height, Config.ARGB_8888);
            BitmapLoader.fill(buffer, Color.WHITE);
            bitmap = buffer;
            String id = cache.addBitmap(bitmap);
            text = id;
        }
        return bitmap;
    }

    public void dispatchTouch(MotionEvent event) {
        final int action = event.getActionMasked();
        switch (action) {
        case MotionEvent.ACTION_DOWN: {
            // The controller picked at down handles the whole gesture; it is cleared at ACTION_UP,
            // so events arriving before the next down are ignored.
            renderer = controller.getController();
            final long[] multiTaps = this.touchTimes;
            for (int ii = 0; ii < touchTimes.length; ii++)
                multiTaps[ii] = 0;
            dragging = false;
            dragAccumulator = -1;
            if (renderer != null) {
                // Drag distance and tap times are tracked only for SelectionTouchController.
                if (renderer instanceof SelectionTouchController) {
                    dragging = true;
                    currentPoint.x = (int) event.getRawX();
                    currentPoint.y = (int) event.getRawY();
                    lastPoint.x = currentPoint.x;
                    lastPoint.y = currentPoint.y;
                    // With the times just zeroed, this stores the down time in the last slot.
                    isTapRecent(touchTimes);
                }
                renderer.onTouchDown(event);
            }
            break;
        }

        case MotionEvent.ACTION_MOVE: {
            if (renderer != null) {
                if (renderer instanceof SelectionTouchController) {
                    if (dragging) {
                        if (dragAccumulator < 0) {
                            dragAccumulator = 0;
                        }
                        currentPoint.x = (int) event.getRawX();
                        currentPoint.y = (int) event.getRawY();
                        // Adds the step since the last event as measured by PathUtils.distance,
                        // then makes the current point the new reference.
                        dragAccumulator += PathUtils.distance(currentPoint, lastPoint);
                        lastPoint.x = currentPoint.x;
                        lastPoint.y = currentPoint.y;
                    }
                }
                renderer.onTouchMove(event);
            }
            break;
        }

        case MotionEvent.ACTION_UP: {
            if (renderer != null) {
                if (renderer instanceof SelectionTouchController) {
                    if (dragging) {
                        if (dragAccumulator < 0) {
                            dragAccumulator = 0;
                        }
                        currentPoint.x = (int) event.getRawX();
                        currentPoint.y = (int) event.getRawY();
                        dragAccumulator += PathUtils.distance(currentPoint, lastPoint);
                        lastPoint.x = currentPoint.x;
                        lastPoint.y = currentPoint.y;
                        // Moves the down time to the first slot and stores the up time, so the
                        // span measured is the press duration.
                        isTapRecent(touchTimes);
                    }
                }
                dragging = false;
                final long[] multiTaps = this.touchTimes;
                for (int ii = 0; ii < touchTimes.length; ii++)
                    multiTaps[ii] = 0;
                dragAccumulator = -1;
                renderer.onTouchUp(event);
            }
            renderer = null;
            break;
        }

        case MotionEvent.ACTION_POINTER_UP: {
            // Extra pointers go to the controller picked at down.
            if (renderer != null)
                renderer.onPointerUp(event);
            break;
        }

        case MotionEvent.ACTION_POINTER_DOWN: {
            if (renderer != null)
                renderer.onPointerDown(event);
            break;
        }
        }
    }

    /**
     * Shifts the times one slot left, stores now last and measures newest minus oldest; with
     * DOUBLE_TAP_TIME at 0 the result is true for spans up to 250 ms, so a down at 1000 and an up
     * at 1180 give 180, true, while the first call after zeroing measures the whole uptime.
     */
    private static boolean isTapRecent(final long[] tapTimes) {
        System.arraycopy(tapTimes, 1, tapTimes, 0, tapTimes.length - 1);
        tapTimes[tapTimes.length - 1] = SystemClock.uptimeMillis();
        long dur = tapTimes[tapTimes.length - 1] - tapTimes[0];
        if (DOUBLE_TAP_TIME != 0) {
            return (dur - 250) >= 0 && (dur - 250) <= 0;
        } else {
            return (dur - 250) <= 0;
        }
    }

    /**
     * Has no methods; the constructor only stores the instance in listener.
     */
    public static interface PaintListener {
    }
}
