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
    private long[] moveTimestamps = new long[2];
    private Point downPoint = new Point(0, 0);
    private Point currentPoint = new Point(0, 0);
    private int gestureScore = -1;
    private boolean gestureActive = true;

    public PaintBoxView2(Context context, PaintBoxView2.TapListener listener, int width, int height) {
        super(context, width, height);
        this.listener = listener;
    }

    public final void initTools() {
        this.shapes = new ArrayList<>();
        ToolHandlers.Controller created = new ToolHandlers.Controller(AppConfig2.getInstance());
        this.controller = created;
        created.strokeHandler.owner = this;
        created.shapeHandler.owner = this;
        created.fillHandler.owner = this;
        ToolHandlers.Controller current = this.controller;
        ArrayList<TransformShape> shapeList = this.shapes;
        current.strokeHandler.shapes = shapeList;
        current.shapeHandler.shapes = shapeList;
        current.fillHandler.shapes = shapeList;
        this.mode = 0;
    }

    /**
     * Recentres every page for the new size, resets scale to 1, ensures a white cache bitmap
     * exists for the size and starts the render thread if stopped.
     */
    public final void resize(int newWidth, int newHeight) {
        synchronized(this) {
            this.center.x = this.width / 2;
            this.center.y = this.height / 2;
            if(this.pages != null) {
                for(int i = 0; i < this.pages.size(); ++i) {
                    BaseShape2 page = (ImageLayer)this.pages.get(i);
                    page.alpha = newWidth;
                    page.zOrder = newHeight;
                    // Uses the old width and height as pivot, so this must run before width and
                    // height are overwritten below.
                    page.hitTest(this.center, this.scale);
                    // Shifts by half the size change; going from 800 to 1000 wide moves pages
                    // right by 100.
                    page.moveBy((float)((newWidth - this.width) / 2), (float)((newHeight - this.height) / 2), Boolean.FALSE);
                }
            }

            this.width = newWidth;
            this.height = newHeight;
            ToolHandlers.Controller current = this.controller;
            current.shapeHandler.width = newWidth;
            current.shapeHandler.height = newHeight;
            this.scale = 1.0F;
            if(this.bitmapCanvas == null) {
                this.bitmapCanvas = new Canvas();
            } else {
                this.bitmapCanvas.setBitmap(null);
            }

            Point size = null;
            if(!this.hasSize(newWidth, newHeight)) {
                size = new Point();
                size.x = newWidth;
                size.y = newHeight;
                this.pendingPoints.add(size);
            }

            if(this.keyFor(newWidth, newHeight) == null) {
                // The blank bitmap is filled with -1, opaque white in ARGB, and its cache key is
                // stored against the new size.
                Bitmap blank = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
                BitmapUtils.fillBitmap(blank, -1);
                String key = IQLruCache.getInstance().addBitmap(blank);
                this.bitmapKeys.put(size, key);
            }

            if(!this.running) {
                this.startThread();
            }

            this.redraw = true;
        }

        Log.i("PaintBOX", "surfaceChanged");
    }

    public final void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;
        this.thread = new Thread(this);
        this.thread.start();
        Log.i("PaintBOX", "surfaceCreated");
    }

    public final void surfaceDestroyed() {
        this.holder = null;
        this.running = false;
        this.redraw = false;
        Log.i("PaintBOX", "surfaceDestroyed");
    }

    @Override
    public final void run() {
        Log.e("ThreadError", (new StringBuilder("PPtShowPaintBox: + thread:-")).append(Thread.currentThread().getName()).toString());

        // Repaints at most once per second, and only when redraw is set; a change waits up to a
        // second to appear.
        while(this.running) {
            if(this.redraw) {
                String key = this.keyFor(this.width, this.height);
                // Skips the frame but still clears redraw when there is no surface, canvas or
                // bitmap for the current size.
                if(this.bitmapCanvas != null && this.holder != null && key != null) {
                    Canvas canvas = this.holder.lockCanvas();
                    if(canvas != null) {
                        canvas.drawColor(-1);
                        Bitmap bitmap = IQLruCache.getInstance().loadBitmaps(key, this.width, this.height);
                        if(bitmap != null && !bitmap.isRecycled()) {
                            canvas.save();
                            this.applyOrientation(bitmap);
                            BitmapUtils.drawBitmap(canvas, bitmap, this.width, this.height);
                            canvas.restore();
                        }

                        this.holder.unlockCanvasAndPost(canvas);
                    }
                }

                this.redraw = false;
            }

            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * running is set before start so the loop in run does not exit at once.
     */
    public final void startThread() {
        this.holder = this.createSurfaceHolder();
        this.thread = new Thread(this);
        this.running = true;
        this.thread.start();
    }

    public final void drawCurrent(Canvas canvas) {
        String key = keyFor(width, height);
        if(holder != null && canvas != null && key != null) {
            Bitmap bitmap = IQLruCache.getInstance().loadBitmaps(key, width, height);
            canvas.save();
            if(bitmap != null && !bitmap.isRecycled()) {
                applyOrientation(bitmap);
                BitmapUtils.drawBitmap(canvas, bitmap, width, height);
            }

            canvas.restore();
        }
    }

    @Override
    public final void drawToSurface(int right, int bottom) {
        String key = this.keyFor(this.width, this.height);
        Canvas canvas;
        if(this.holder != null && key != null) {
            canvas = this.holder.lockCanvas(new Rect(0, 0, right, bottom));
            if(canvas != null) {
                Bitmap bitmap = IQLruCache.getInstance().loadBitmaps(key, this.width, this.height);
                canvas.save();
                if(bitmap != null && !bitmap.isRecycled()) {
                    this.applyOrientation(bitmap);
                    BitmapUtils.drawBitmap(canvas, bitmap, this.width, this.height);
                }

                canvas.restore();
                this.holder.unlockCanvasAndPost(canvas);
            }
        }

    }

    @Override
    public final void drawToSurfaceClipped(int right, int bottom) {
        String key = this.keyFor(this.width, this.height);
        Canvas canvas;
        if(this.holder != null && this.bitmapCanvas != null && key != null) {
            canvas = this.holder.lockCanvas(new Rect(0, 0, right, bottom));
            if(canvas != null) {
                Bitmap bitmap = IQLruCache.getInstance().loadBitmaps(key, this.width, this.height);
                canvas.save();
                if(bitmap != null && !bitmap.isRecycled()) {
                    this.applyOrientation(bitmap);
                    BitmapUtils.drawBitmap(canvas, bitmap, this.width, this.height);
                }

                canvas.restore();
                this.holder.unlockCanvasAndPost(canvas);
            }
        }

    }

    @Override
    public final void drawOverlay(Canvas canvas) {
        this.currentShape.draw(canvas);
    }

    @Override
    public final void setTool(BaseShape2 shape, int index) {
        this.currentShape = shape;
        this.controller.strokeHandler.setShape(shape);
        this.controller.shapeHandler.setShape(shape);
        this.controller.fillHandler.setShape(shape);
        this.currentIndex = index;
    }

    @Override
    public final Bitmap captureBitmap() {
        String key = keyFor(width, height);
        if(key != null) {
            Bitmap bitmap = IQLruCache.getInstance().getBitmapFromMemoryCache(key);
            // Falls back to reloading when the memory cache lost or recycled the bitmap; only that
            // reloaded bitmap gets the orientation applied.
            if(bitmap == null || bitmap.isRecycled()) {
                bitmap = IQLruCache.getInstance().loadBitmaps(key, width, height);
                applyOrientation(bitmap);
            }

            return bitmap;
        } else {
            return null;
        }
    }

    public final void handleTouchEvent(MotionEvent event) {
        // Masked actions 0, 1, 2, 5 and 6 are down, up, move, pointer down and pointer up.
        switch(event.getActionMasked()) {
        case 0:
            this.tool = this.controller.getTool();
            long[] timestamps = this.moveTimestamps;

            for(int i = 0; i < timestamps.length; ++i) {
                timestamps[i] = 0L;
            }

            this.gestureActive = false;
            this.gestureScore = -1;
            if(this.tool != null && this.tool instanceof SelectTool) {
                this.gestureActive = true;
                this.currentPoint.x = (int)event.getRawX();
                this.currentPoint.y = (int)event.getRawY();
                this.downPoint.x = this.currentPoint.x;
                this.downPoint.y = this.currentPoint.y;
                // Records the down time in the stamp window so the up event can measure gesture
                // duration.
                isQuickTap(this.moveTimestamps);
            }

            if(this.tool != null) {
                this.tool.onTouchDown(event);
            }
            return;
        case 1:
            if(this.tool != null) {
                if(this.tool instanceof SelectTool && this.gestureActive) {
                    if(this.gestureScore < 0) {
                        this.gestureScore = 0;
                    }

                    this.currentPoint.x = (int)event.getRawX();
                    this.currentPoint.y = (int)event.getRawY();
                    // The score sums distances between consecutive positions, so it is total path
                    // length in raw pixels, not net displacement.
                    this.gestureScore = (int)(this.gestureScore + GeometryUtil.distance(this.currentPoint, this.downPoint));
                    this.downPoint.x = this.currentPoint.x;
                    this.downPoint.y = this.currentPoint.y;
                    // a short, nearly stationary gesture counts as a tap
                    boolean quickTap = isQuickTap(this.moveTimestamps);
                    int score = this.gestureScore;
                    // A tap needs a path of at most 25 pixels and a quick duration.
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
                this.tool.onTouchUp(event);
            }

            // The tool is always cleared on up, so later move or pointer events before a new down
            // are ignored.
            this.tool = null;
            return;
        case 2:
            if(this.tool != null) {
                if(this.tool instanceof SelectTool && this.gestureActive) {
                    if(this.gestureScore < 0) {
                        this.gestureScore = 0;
                    }

                    this.currentPoint.x = (int)event.getRawX();
                    this.currentPoint.y = (int)event.getRawY();
                    this.gestureScore = (int)(this.gestureScore + GeometryUtil.distance(this.currentPoint, this.downPoint));
                    this.downPoint.x = this.currentPoint.x;
                    this.downPoint.y = this.currentPoint.y;
                }

                this.tool.onTouchMove(event);
                return;
            }
            break;
        case 5:
            if(this.tool != null) {
                this.tool.onPointerDown(event);
                return;
            }
            break;
        case 6:
            if(this.tool != null) {
                this.tool.onPointerUp(event);
                return;
            }
            break;
        default:
            break;
        }

    }

    // Pushes the current time in and reports whether the oldest stamp lies at most 250 ms back.
    private static boolean isQuickTap(long[] stamps) {
        // Shifts the window left by one and appends now; with two stamps that compares the
        // previous call with this one, e.g. down at 1000 and up at 1200 gives 200, a tap.
        System.arraycopy(stamps, 1, stamps, 0, stamps.length - 1);
        stamps[stamps.length - 1] = SystemClock.uptimeMillis();
        long elapsed = stamps[stamps.length - 1] - stamps[0];
        return elapsed - 250L <= 0L;
    }

    public interface TapListener {
        void onTap();
    }

}
