/*
 * Shows pages on a SurfaceHolder by rendering them into a cached bitmap keyed by the current width
 * and height, then copying that bitmap to the surface. initTools builds the PaintController that
 * supplies touch controllers. resize rescales and recentres the items, makes sure a bitmap exists
 * for the new size, starts the drawing thread and requests a frame, which run draws on its next
 * once-a-second check. Each touch gesture goes to the controller chosen at touch down. A selection
 * gesture that ends within 250 ms and moves at most 25 pixels is reported to the TapListener.
 */
package app.res;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.veldarel.imagecache.IQLruCache;

import java.util.ArrayList;

public final class PaintBoxView2 extends PageSession {
    private PaintBoxView2.TapListener listener;
    /**
     * Two stamps from SystemClock.uptimeMillis, filled by isQuickTap; after a gesture they hold
     * its down and up times.
     */
    private long[] moveTimestamps = new long[2];
    /**
     * downPoint holds the previous raw point of the gesture and currentPoint the newest one; their
     * distances add up in gestureScore.
     */
    private Point downPoint = new Point(0, 0);
    private Point currentPoint = new Point(0, 0);
    /**
     * Path length in pixels of the current selection gesture; -1 means no movement has been
     * measured yet.
     */
    private int gestureScore = -1;
    /**
     * True only while a gesture that began on a SelectionTouchController is tracked for tap
     * detection.
     */
    private boolean gestureActive = true;

    public PaintBoxView2(Context context, PaintBoxView2.TapListener listener, int width, int height) {
        super(context, width, height);
        this.listener = listener;
    }

    /**
     * Gives the selection, mask and shape controllers this view as toolSettings and one shared
     * shapes list, so all three see the same shapes. Must run before touch handling, placeItem or
     * resize, which dereference controller.
     */
    public final void initTools() {
        this.shapes = new ArrayList<>();
        PaintController created = new PaintController(AppConfig2.getInstance());
        this.controller = created;
        created.selectionController.toolSettings = this;
        created.maskEditor.toolSettings = this;
        created.shapeController.toolSettings = this;
        PaintController current = this.controller;
        ArrayList<TransformShape> shapeList = this.shapes;
        current.selectionController.shapes = shapeList;
        current.maskEditor.shapes = shapeList;
        current.shapeController.shapes = shapeList;
        this.state = 0;
    }

    public final void resize(int newWidth, int newHeight) {
        synchronized(this) {
            // The origin comes from the old size, before width and height change, so items are
            // scaled about the old centre.
            this.origin.x = this.width / 2;
            this.origin.y = this.height / 2;
            if(this.items != null) {
                for(int i = 0; i < this.items.size(); ++i) {
                    // Every item must be an ImageLayer, or the cast throws. Each gets the new
                    // area, is scaled by scale about the origin, then shifted by half the size
                    // change to stay centred: going from 800 to 1000 wide moves it 100 to the
                    // right. The difference is halved in int arithmetic, so 101 gives 50.
                    Page page = (ImageLayer)this.items.get(i);
                    page.alpha = newWidth;
                    page.zOrder = newHeight;
                    page.hitTest(this.origin, this.scale);
                    page.moveBy((float)((newWidth - this.width) / 2), (float)((newHeight - this.height) / 2), Boolean.FALSE);
                }
            }

            this.width = newWidth;
            this.height = newHeight;
            PaintController current = this.controller;
            current.maskEditor.bitmapWidth = newWidth;
            current.maskEditor.bitmapHeight = newHeight;
            // scale returns to 1 once applied, so the next resize does not scale again.
            this.scale = 1.0F;
            if(this.canvas == null) {
                this.canvas = new Canvas();
            } else {
                this.canvas.setBitmap(null);
            }

            Point size = null;
            if(!this.containsPoint(newWidth, newHeight)) {
                size = new Point();
                size.x = newWidth;
                size.y = newHeight;
                this.points.add(size);
            }

            // A bitmap of the new size is created and cached only when getLabel finds none; the
            // drawing loop and renderBitmap draw through that cached bitmap.
            if(this.getLabel(newWidth, newHeight) == null) {
                Bitmap blank = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
                BitmapLoader.fill(blank, -1);
                String key = IQLruCache.getInstance().addBitmap(blank);
                this.pointLabels.put(size, key);
            }

            // The draw thread is started only when not already visible, so repeated resizes reuse
            // one loop. Setting enabled asks that loop for one redraw.
            if(!this.visible) {
                this.startThread();
            }

            this.enabled = true;
        }

        Log.i("PaintBOX", "surfaceChanged");
    }

    public final void surfaceCreated(SurfaceHolder holder) {
        this.surfaceHolder = holder;
        this.drawThread = new Thread(this);
        this.drawThread.start();
        Log.i("PaintBOX", "surfaceCreated");
    }

    public final void surfaceDestroyed() {
        // Clearing visible ends the run loop after its current sleep, and clearing enabled drops
        // any pending redraw.
        this.surfaceHolder = null;
        this.visible = false;
        this.enabled = false;
        Log.i("PaintBOX", "surfaceDestroyed");
    }

    @Override
    public final void run() {
        Log.e("ThreadError", (new StringBuilder("PPtShowPaintBox: + thread:-")).append(Thread.currentThread().getName()).toString());

        // Polls once a second and draws a frame only when enabled is set. enabled is then cleared
        // whether or not drawing succeeded, so each request yields at most one frame.
        while(this.visible) {
            if(this.enabled) {
                String key = this.getLabel(this.width, this.height);
                if(this.canvas != null && this.surfaceHolder != null && key != null) {
                    Canvas canvas = this.surfaceHolder.lockCanvas();
                    if(canvas != null) {
                        canvas.drawColor(-1);
                        Bitmap bitmap = IQLruCache.getInstance().loadBitmaps(key, this.width, this.height);
                        if(bitmap != null && !bitmap.isRecycled()) {
                            canvas.save();
                            // Pages are rendered into the cached bitmap first, and that bitmap is
                            // then drawn onto the surface.
                            this.drawToBitmap(bitmap);
                            BitmapUtils.drawBitmap(canvas, bitmap, this.width, this.height);
                            canvas.restore();
                        }

                        this.surfaceHolder.unlockCanvasAndPost(canvas);
                    }
                }

                this.enabled = false;
            }

            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    public final void startThread() {
        // visible is set before start so that the new thread's loop runs.
        this.surfaceHolder = this.getSurfaceHolder();
        this.drawThread = new Thread(this);
        this.visible = true;
        this.drawThread.start();
    }

    public final void drawCurrent(Canvas canvas) {
        // Draws into a canvas supplied by the caller without locking the surface, but still only
        // while a surface holder is present.
        String key = getLabel(width, height);
        if(surfaceHolder != null && canvas != null && key != null) {
            Bitmap bitmap = IQLruCache.getInstance().loadBitmaps(key, width, height);
            canvas.save();
            if(bitmap != null && !bitmap.isRecycled()) {
                drawToBitmap(bitmap);
                BitmapUtils.drawBitmap(canvas, bitmap, width, height);
            }

            canvas.restore();
        }
    }

    @Override
    public final void onTap(int right, int bottom) {
        String key = this.getLabel(this.width, this.height);
        Canvas canvas;
        if(this.surfaceHolder != null && key != null) {
            // Only the rectangle from 0,0 to right,bottom is locked and redrawn.
            canvas = this.surfaceHolder.lockCanvas(new Rect(0, 0, right, bottom));
            if(canvas != null) {
                Bitmap bitmap = IQLruCache.getInstance().loadBitmaps(key, this.width, this.height);
                canvas.save();
                if(bitmap != null && !bitmap.isRecycled()) {
                    this.drawToBitmap(bitmap);
                    BitmapUtils.drawBitmap(canvas, bitmap, this.width, this.height);
                }

                canvas.restore();
                this.surfaceHolder.unlockCanvasAndPost(canvas);
            }
        }

    }

    @Override
    public final void setSize(int right, int bottom) {
        String key = this.getLabel(this.width, this.height);
        Canvas canvas;
        // Works as onTap does, but also requires canvas to exist.
        if(this.surfaceHolder != null && this.canvas != null && key != null) {
            canvas = this.surfaceHolder.lockCanvas(new Rect(0, 0, right, bottom));
            if(canvas != null) {
                Bitmap bitmap = IQLruCache.getInstance().loadBitmaps(key, this.width, this.height);
                canvas.save();
                if(bitmap != null && !bitmap.isRecycled()) {
                    this.drawToBitmap(bitmap);
                    BitmapUtils.drawBitmap(canvas, bitmap, this.width, this.height);
                }

                canvas.restore();
                this.surfaceHolder.unlockCanvasAndPost(canvas);
            }
        }

    }

    @Override
    public final void draw(Canvas canvas) {
        this.currentItem.draw(canvas);
    }

    @Override
    public final void placeItem(Page shape, int index) {
        // The page goes to all three sub-controllers together, so they edit the same page.
        this.currentItem = shape;
        this.controller.selectionController.setPage(shape);
        this.controller.maskEditor.setPage(shape);
        this.controller.shapeController.setPage(shape);
        this.index = index;
    }

    @Override
    public final Bitmap renderBitmap() {
        String key = getLabel(width, height);
        // A bitmap still in memory is returned as it is; only a bitmap reloaded after eviction or
        // recycling is redrawn. Returns null when no bitmap is registered for the current size.
        if(key != null) {
            Bitmap bitmap = IQLruCache.getInstance().getBitmapFromMemoryCache(key);
            if(bitmap == null || bitmap.isRecycled()) {
                bitmap = IQLruCache.getInstance().loadBitmaps(key, width, height);
                drawToBitmap(bitmap);
            }

            return bitmap;
        } else {
            return null;
        }
    }

    public final void handleTouchEvent(MotionEvent event) {
        switch(event.getActionMasked()) {
        case 0:
            // Action 0 is ACTION_DOWN; the controller that receives this whole gesture is chosen
            // once, here.
            this.renderer = this.controller.getController();
            long[] timestamps = this.moveTimestamps;

            for(int i = 0; i < timestamps.length; ++i) {
                timestamps[i] = 0L;
            }

            this.gestureActive = false;
            this.gestureScore = -1;
            if(this.renderer != null && this.renderer instanceof SelectionTouchController) {
                this.gestureActive = true;
                this.currentPoint.x = (int)event.getRawX();
                this.currentPoint.y = (int)event.getRawY();
                this.downPoint.x = this.currentPoint.x;
                this.downPoint.y = this.currentPoint.y;
                // Pushes the down time, leaving the stamps as [0, down time].
                isQuickTap(this.moveTimestamps);
            }

            if(this.renderer != null) {
                this.renderer.onTouchDown(event);
            }
            return;
        // Action 1 is ACTION_UP. Example: a down at 1000 ms and an up at 1200 ms leave the stamps
        // [1000, 1200], 200 ms apart. With a path of 18 pixels, which is at most 25, the listener
        // is told of a tap.
        case 1:
            if(this.renderer != null) {
                if(this.renderer instanceof SelectionTouchController && this.gestureActive) {
                    if(this.gestureScore < 0) {
                        this.gestureScore = 0;
                    }

                    this.currentPoint.x = (int)event.getRawX();
                    this.currentPoint.y = (int)event.getRawY();
                    this.gestureScore = (int)(this.gestureScore + PathUtils.distance(this.currentPoint, this.downPoint));
                    this.downPoint.x = this.currentPoint.x;
                    this.downPoint.y = this.currentPoint.y;
                    // a short, nearly stationary gesture counts as a tap
                    boolean quickTap = isQuickTap(this.moveTimestamps);
                    int score = this.gestureScore;
                    if(quickTap && score <= 25 && score >= 0 && this.listener != null) {
                        this.listener.onTap();
                    }
                }

                this.gestureActive = false;
                long[] stamps = this.moveTimestamps;

                for(int i = 0; i < stamps.length; ++i) {
                    stamps[i] = 0L;
                }

                this.gestureScore = -1;
                this.renderer.onTouchUp(event);
            }

            // renderer is cleared on every up, so later events arriving without a new down are
            // ignored.
            this.renderer = null;
            return;
        // Action 2 is ACTION_MOVE. Raw screen coordinates are used, so the distance does not
        // depend on the view's position, and moves leave the stamps unchanged.
        case 2:
            if(this.renderer != null) {
                if(this.renderer instanceof SelectionTouchController && this.gestureActive) {
                    if(this.gestureScore < 0) {
                        this.gestureScore = 0;
                    }

                    this.currentPoint.x = (int)event.getRawX();
                    this.currentPoint.y = (int)event.getRawY();
                    this.gestureScore = (int)(this.gestureScore + PathUtils.distance(this.currentPoint, this.downPoint));
                    this.downPoint.x = this.currentPoint.x;
                    this.downPoint.y = this.currentPoint.y;
                }

                this.renderer.onTouchMove(event);
                return;
            }
            break;
        // Actions 5 and 6 are ACTION_POINTER_DOWN and ACTION_POINTER_UP, passed on only within a
        // gesture.
        case 5:
            if(this.renderer != null) {
                this.renderer.onPointerDown(event);
                return;
            }
            break;
        case 6:
            if(this.renderer != null) {
                this.renderer.onPointerUp(event);
                return;
            }
            break;
        default:
            break;
        }

    }

    // Pushes the current time in and reports whether the oldest stamp lies at most 250 ms back.
    private static boolean isQuickTap(long[] stamps) {
        System.arraycopy(stamps, 1, stamps, 0, stamps.length - 1);
        stamps[stamps.length - 1] = SystemClock.uptimeMillis();
        long elapsed = stamps[stamps.length - 1] - stamps[0];
        return elapsed - 250L <= 0L;
    }

    /**
     * Told when a selection gesture ends as a quick tap; with a null listener, taps are not
     * reported.
     */
    public interface TapListener {
        void onTap();
    }

}
