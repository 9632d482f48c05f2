/*
 * A SurfaceView that hosts a PaintBoxView renderer and routes touch input to it. When AppConfig2's
 * mode is not 6, each touch goes straight to the renderer's dispatchTouch. In mode 6 the view
 * handles touches itself: one-finger moves become drags, clamped on each axis and applied through
 * Page.moveBy, and multi-pointer events go to a ScaleGestureDetector whose handler passes a damped
 * factor to the current page's hitTest. touchMode is the state shared by the touch listener and
 * ScaleHandler, so a pinch blocks dragging until it ends. Surface callbacks and drawing are
 * forwarded to the renderer, and setPageAttri attaches a page to the renderer's controllers.
 */
package app.res;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.LinkedList;

public class PaintBoxView4 extends SurfaceView implements SurfaceHolder.Callback, PaintBoxView.PaintListener {
    /**
     * Receives onPageRemove when a one-finger drag lifts and onPageAdd when a pinch ends, both
     * with the renderer's current page; may stay null.
     */
    public PageChangeListener pageChangeListener;
    /**
     * This class assigns it only in init; touch, surface, drawing and the page setters all act
     * through it.
     */
    public PaintBoxView renderer;
    GestureDetector gestureDetector;
    /**
     * Single-pointer events are handled only in NONE, DRAG or FLING, so while ZOOM is set
     * one-finger moves are ignored until onScaleEnd resets it.
     */
    TouchMode touchMode;
    /**
     * Raw screen position of the previous single-pointer event; each move's delta is measured from
     * it, so it is reset on down, on up and after every applied move.
     */
    PointF lastTouch;
    ScaleGestureDetector scaleDetector;
    private SurfaceHolder holder = null;
    private Context context = null;
    private PageViewProvider pageViewProvider = null;
    private PageClickListener pageClickListener = null;

    public PaintBoxView4(Context context) {
        super(context);
        this.gestureDetector = null;
        this.lastTouch = new PointF(0.0f, 0.0f);
        this.context = context;
        init();
    }

    public PaintBoxView4(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.gestureDetector = null;
        this.lastTouch = new PointF(0.0f, 0.0f);
        this.context = context;
        init();
    }

    public PaintBoxView4(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.gestureDetector = null;
        this.lastTouch = new PointF(0.0f, 0.0f);
        this.context = context;
        init();
    }

    /**
     * Must run after context is set, since both detectors are built from it. The touch listener
     * returns true for every event, so it consumes each touch it receives.
     */
    private void init() {
        this.holder = getHolder();
        this.holder.addCallback(this);
        setFocusable(true);
        this.touchMode = TouchMode.NONE;
        this.gestureDetector = new GestureDetector(this.context, new GestureHandler());
        this.gestureDetector.setIsLongpressEnabled(true);
        this.scaleDetector = new ScaleGestureDetector(this.context, new ScaleHandler());
        setLongClickable(true);
        setOnTouchListener(new OnTouchListener() {

            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                if (AppConfig2.getInstance().mode != 6) {
                    if (PaintBoxView4.this.renderer != null) {
                        PaintBoxView4.this.renderer.dispatchTouch(event);
                    }
                } else {
                    // In mode 6 every event reaches the gesture detector, whose handler only logs;
                    // events with two or more pointers go to the scale detector instead of the
                    // drag logic.
                    PaintBoxView4.this.gestureDetector.onTouchEvent(event);
                    if (event.getPointerCount() > 1) {
                        PaintBoxView4.this.scaleDetector.onTouchEvent(event);
                    } else {
                        // Raw screen coordinates; only their differences are used, so the view's
                        // own position on screen does not affect the drag.
                        PointF currentPoint = new PointF(event.getRawX(), event.getRawY());
                        if (PaintBoxView4.this.touchMode == TouchMode.NONE || PaintBoxView4.this.touchMode == TouchMode.DRAG || PaintBoxView4.this.touchMode == TouchMode.FLING) {
                            // Action codes compared here: 0 down, 1 up, 2 move, 6 pointer up.
                            switch (event.getAction()) {
                                case 0:
                                    PaintBoxView4.this.lastTouch.set(currentPoint);
                                    PaintBoxView4.this.touchMode = TouchMode.DRAG;
                                    break;
                                case 1:
                                case 6:
                                    PaintBoxView4.this.lastTouch.set(currentPoint.x, currentPoint.y);
                                    // Lifting ends the drag and reports the renderer's current
                                    // page to onPageRemove.
                                    PaintBoxView4.this.touchMode = TouchMode.NONE;
                                    if (PaintBoxView4.this.pageChangeListener != null) {
                                        PaintBoxView4.this.pageChangeListener.onPageRemove(PaintBoxView4.this.renderer.currentItem);
                                        break;
                                    }
                                    break;
                                case 2:
                                    // Only a drag begun by a down event moves the page; a move
                                    // seen in NONE or FLING is ignored.
                                    if (PaintBoxView4.this.touchMode == TouchMode.DRAG) {
                                        float deltaX = currentPoint.x - PaintBoxView4.this.lastTouch.x;
                                        float deltaY = currentPoint.y - PaintBoxView4.this.lastTouch.y;
                                        if (PaintBoxView4.this.renderer.currentItem != null) {
                                            Page currentPage = PaintBoxView4.this.renderer.currentItem;
                                            // Each axis is clamped on its own, against the
                                            // renderer's width and height, before the page is
                                            // moved.
                                            deltaX = clampDeltaX(currentPage, deltaX, PaintBoxView4.this.renderer.width);
                                            deltaY = clampDeltaY(currentPage, deltaY, PaintBoxView4.this.renderer.height);
                                            currentPage.moveBy(deltaX, deltaY, true);
                                        }
                                        // Set even when there is no current page, overriding an
                                        // earlier setDrawable(false).
                                        PaintBoxView4.this.renderer.enabled = true;
                                        // Moving the anchor makes the next move add only its own
                                        // increment; without it each move would reapply the whole
                                        // distance from the drag start.
                                        PaintBoxView4.this.lastTouch.set(currentPoint.x, currentPoint.y);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
                return true;
            }
        });
        // getWidth and getHeight are 0 before the view is laid out; the surface size reaches the
        // renderer later through surfaceChanged.
        if (this.renderer == null) {
            this.renderer = new PaintBoxView(this.context, this, getWidth(), getHeight());
        }
        // The renderer's init runs whether it was just built or already present.
        this.renderer.init();
    }

    // 限制横向拖动量，使页面不被拖出视图
    private static float clampDeltaX(Page page, float delta, int viewWidth) {
        // The left edge is taken as height plus endX and the width as alpha. A delta above 1e-5
        // moves a page whose left edge is off screen only until that edge reaches 0, lets a page
        // whose right edge is inside the view move until that edge meets viewWidth, and otherwise
        // becomes 0.
        float pageX = page.height + page.endX;
        float pageWidth = page.alpha;
        if (delta > 1.0E-5f) {
            if (pageX < 0.0f) {
                if (pageX + delta > 1.0E-6f) {
                    // Example: pageX -10, delta 15 gives -10 + 15 = 5, past 0, so delta becomes
                    // about 10 and the left edge stops at 0.
                    delta = 1.0E-6f - pageX;
                }
            } else if (pageX + pageWidth < viewWidth) {
                if (pageX + pageWidth + delta > viewWidth + 1.0E-6f) {
                    delta = viewWidth - pageX - pageWidth;
                }
            } else {
                // Left edge at or right of 0 and right edge at or past viewWidth: a rightward drag
                // is cancelled.
                delta = 0.0f;
            }
        } else if (pageX + pageWidth > viewWidth) {
            if (pageX + pageWidth + delta < viewWidth + 1.0E-6f) {
                delta = viewWidth - pageX - pageWidth;
            }
        } else if (pageX > 0.0f) {
            if (pageX + delta < 1.0E-6f) {
                delta = 1.0E-6f - pageX;
            }
        } else {
            // Left edge at or left of 0 and right edge at or inside viewWidth: a leftward drag is
            // cancelled.
            delta = 0.0f;
        }
        return delta;
    }

    // 限制纵向拖动量，使页面不被拖出视图
    private static float clampDeltaY(Page page, float delta, int viewHeight) {
        // Same rules as clampDeltaX on the vertical axis, with the top edge taken as width plus
        // translateY and the height as zOrder.
        float pageY = page.width + page.translateY;
        float pageHeight = page.zOrder;
        if (delta > 1.0E-5f) {
            if (pageY < 0.0f) {
                if (pageY + delta > 1.0E-6f) {
                    delta = 1.0E-6f - pageY;
                }
            } else if (pageY + pageHeight < viewHeight) {
                if (pageY + pageHeight + delta > viewHeight + 1.0E-6f) {
                    delta = viewHeight - pageY - pageHeight;
                }
            } else {
                delta = 0.0f;
            }
        } else if (pageY + pageHeight > viewHeight) {
            if (pageY + pageHeight + delta < viewHeight + 1.0E-6f) {
                // Example: viewHeight 80, pageY -20, zOrder 120, delta -40: the bottom edge 100
                // would reach 60, so delta becomes 80 + 20 - 120 = -20.
                delta = viewHeight - pageY - pageHeight;
            }
        } else if (pageY > 0.0f) {
            if (pageY + delta < 1.0E-6f) {
                delta = 1.0E-6f - pageY;
            }
        } else {
            delta = 0.0f;
        }
        return delta;
    }

    @Override // android.view.SurfaceHolder.Callback
    public void surfaceChanged(SurfaceHolder holder2, int format, int width, int height) {
        if (this.renderer != null) {
            // This is how the renderer learns the surface's dimensions after construction.
            this.renderer.handleSurfaceChanged(width, height);
        }
        Log.i("PaintBoxViewEx", "surfaceChanged");
    }

    public void surfaceCreated(SurfaceHolder holder2) {
        // renderer is used without a null check here; init creates it during construction, before
        // the holder can report a surface.
        this.renderer.handleSurfaceCreated(holder2);
        Log.i("PaintBoxViewEx", "surfaceChanged");
    }

    public void surfaceDestroyed(SurfaceHolder holder2) {
        this.renderer.handleSurfaceDestroyed();
        Log.i("PaintBoxViewEx", "surfaceChanged");
    }

    /**
     * The view's own content is drawn first, then the renderer's cached image on the same canvas.
     */
    public void draw(Canvas c) {
        super.draw(c);
        if (this.renderer != null) {
            this.renderer.drawCached(c);
        }
    }

    @Override
    protected void onDraw(Canvas c) {
        if (this.renderer != null) {
            this.renderer.drawCached(c);
        }
    }

    protected void onCreateContextMenu(ContextMenu menu) {
    }

    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Consumes every key-down and multiple-key event by returning true; key-ups return false and
     * are left to others.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        return true;
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (this.renderer != null) {
            // The renderer sees the event first; SurfaceView's default handling supplies the
            // return value.
            this.renderer.dispatchTouch(event);
        }
        return super.onTouchEvent(event);
    }

    /**
     * The page is finished first, then made current and attached to the stroke, erase and draw
     * tools, so all tools act on the same page as renderer.currentItem.
     */
    public void setPageAttri(Page page, int index) {
        page.finish();
        // renderer is used through its PageSession type, whose currentItem, controller and index
        // this method sets.
        PageSession pageSession = this.renderer;
        pageSession.currentItem = page;
        PaintController paintController = pageSession.controller;
        paintController.selectionController.setPage(page);
        paintController.maskEditor.setPage(page);
        paintController.shapeController.setPage(page);
        pageSession.index = index;
    }

    public void setDrawTouchUpCallBack(StrokeListener callBack) {
        // Stored in the shape controller's eraser field, the same controller setPageAttri points
        // at the current page.
        this.renderer.controller.shapeController.eraser = callBack;
    }

    public void setEraseTouchUpCallBack(StrokeListener callBack) {
        // Stored in the mask editor's eraser field.
        this.renderer.controller.maskEditor.eraser = callBack;
    }

    public void setChangePageListener(PageViewProvider listener) {
        this.pageViewProvider = listener;
    }

    public void setPBOnclickListener(PageClickListener listener) {
        this.pageClickListener = listener;
    }

    public void setOnTop(boolean isOnTop) {
        setZOrderOnTop(isOnTop);
    }

    public void setDrawable(boolean enable) {
        if (this.renderer != null) {
            // A drag or an applied zoom step sets this flag back to true.
            this.renderer.enabled = enable;
        }
    }

    public void setPageList(LinkedList<Page> pageList) {
        if (this.renderer != null) {
            // The list itself is stored, not a copy, so later changes the caller makes to it are
            // seen by the renderer.
            this.renderer.items = pageList;
        }
    }

    /**
     * Called when a gesture ends: onPageAdd after a pinch, onPageRemove after a one-finger lift in
     * drag handling.
     */
    public interface PageChangeListener {
        void onPageAdd(Page page);

        void onPageRemove(Page page);
    }

    /**
     * Supplies a View for a page position; set through setChangePageListener.
     */
    public interface PageViewProvider {
        View getPageView(int position);
    }

    public final class ScaleHandler extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        private PaintBoxView4 owner;

        public ScaleHandler() {
            this.owner = PaintBoxView4.this;
        }

        public final boolean onScaleBegin(ScaleGestureDetector detector) {
            // Entering ZOOM makes the touch listener ignore single-pointer events until
            // onScaleEnd.
            this.owner.touchMode = TouchMode.ZOOM;
            return super.onScaleBegin(detector);
        }

        public final boolean onScale(ScaleGestureDetector detector) {
            float scale = 1.0f;
            // The fourth root damps each step: a factor of 1.21 becomes about 1.049, and 0.81
            // about 0.949.
            float fscale = (float) Math.pow((double) detector.getScaleFactor(), 0.25d);
            // With no current page the scale reads as 1, so shrinking is refused and an enlarging
            // step has no page to act on.
            if (this.owner.renderer.currentItem != null) {
                scale = this.owner.renderer.currentItem.scale;
            }
            // A step applies only when enlarging below scale 3 or shrinking above scale 1, each
            // with a 1e-6 tolerance; a step toward a bound already reached leaves the page
            // unchanged.
            if ((fscale - 1.0f > 1.0E-6f && scale - 3.0f < -1.0E-6f) || (fscale - 1.0f < -1.0E-6f && scale - 1.0f > 1.0E-6f)) {
                this.owner.touchMode = TouchMode.ZOOM;
                if (this.owner.renderer.currentItem != null) {
                    this.owner.renderer.currentItem.hitTest(new PointF(detector.getFocusX(), detector.getFocusY()), fscale);
                    this.owner.renderer.enabled = true;
                }
            } else {
                this.owner.touchMode = TouchMode.DRAG;
            }
            // super returns false, so the detector does not count this event as handled and keeps
            // measuring getScaleFactor from the span at the last handled event.
            return super.onScale(detector);
        }

        public final void onScaleEnd(ScaleGestureDetector detector) {
            // Resetting to NONE lets one-finger drags resume, and the current page is then
            // reported to onPageAdd.
            super.onScaleEnd(detector);
            this.owner.touchMode = TouchMode.NONE;
            if (this.owner.pageChangeListener != null) {
                this.owner.pageChangeListener.onPageAdd(this.owner.renderer.currentItem);
            }
        }
    }

    /**
     * Logs each gesture with its event's action and defers to SimpleOnGestureListener; it changes
     * no state of the view.
     */
    public final class GestureHandler extends GestureDetector.SimpleOnGestureListener {
        private PaintBoxView4 owner;

        public GestureHandler() {
            this.owner = PaintBoxView4.this;
        }

        public final boolean onDown(MotionEvent e1) {
            Log.i("PaintBoxViewEx", "onDown");
            return super.onDown(e1);
        }

        public final boolean onDoubleTap(MotionEvent e) {
            switch (e.getAction()) {
                case 0:
                    Log.i("PaintBoxViewEx", "onDoubleTap, ACTION_DOWN");
                    break;
                case 1:
                    Log.i("PaintBoxViewEx", "onDoubleTap, ACTION_UP");
                    break;
                case 2:
                    Log.i("PaintBoxViewEx", "onDoubleTap, ACTION_MOVE");
                    break;
                default:
                    Log.i("PaintBoxViewEx", "onDoubleTap, other");
                    break;
            }
            return super.onDoubleTap(e);
        }

        /**
         * Receives the down, move and up events inside a double tap, which is why each action is
         * logged.
         */
        public final boolean onDoubleTapEvent(MotionEvent e) {
            switch (e.getAction()) {
                case 0:
                    Log.i("PaintBoxViewEx", "onDoubleTapEvent, ACTION_DOWN");
                    break;
                case 1:
                    Log.i("PaintBoxViewEx", "onDoubleTapEvent, ACTION_UP");
                    break;
                case 2:
                    Log.i("PaintBoxViewEx", "onDoubleTapEvent, ACTION_MOVE");
                    break;
                default:
                    Log.i("PaintBoxViewEx", "onDoubleTapEvent, other");
                    break;
            }
            return super.onDoubleTapEvent(e);
        }

        /**
         * Fires only after the detector has ruled out a second tap.
         */
        public final boolean onSingleTapConfirmed(MotionEvent e) {
            switch (e.getAction()) {
                case 0:
                    Log.i("PaintBoxViewEx", "onSingleTapConfirmed, ACTION_DOWN");
                    break;
                case 1:
                    Log.i("PaintBoxViewEx", "onSingleTapConfirmed, ACTION_UP");
                    break;
                case 2:
                    Log.i("PaintBoxViewEx", "onSingleTapConfirmed, ACTION_MOVE");
                    break;
                default:
                    Log.i("PaintBoxViewEx", "onSingleTapConfirmed, other");
                    break;
            }
            return super.onSingleTapConfirmed(e);
        }

        public final boolean onSingleTapUp(MotionEvent ev) {
            switch (ev.getAction()) {
                case 0:
                    Log.i("PaintBoxViewEx", "onSingleTapUp, ACTION_DOWN");
                    break;
                case 1:
                    Log.i("PaintBoxViewEx", "onSingleTapUp, ACTION_UP");
                    break;
                case 2:
                    Log.i("PaintBoxViewEx", "onSingleTapUp, ACTION_MOVE");
                    break;
                default:
                    Log.i("PaintBoxViewEx", "onSingleTapUp, other");
                    break;
            }
            return super.onSingleTapUp(ev);
        }

        /**
         * Reachable because init enabled long press on the detector.
         */
        public final void onLongPress(MotionEvent e) {
            Log.i("PaintBoxViewEx", "onLongPress");
            super.onLongPress(e);
        }

        /**
         * e12 is the gesture's first down event and e2 the event that ended it, so the action of
         * each is logged separately.
         */
        public final boolean onFling(MotionEvent e12, MotionEvent e2, float vX, float vY) {
            switch (e12.getAction()) {
                case 0:
                    Log.i("PaintBoxViewEx", "onFling-e1, ACTION_DOWN");
                    break;
                case 1:
                    Log.i("PaintBoxViewEx", "onFling-e1, ACTION_UP");
                    break;
                case 2:
                    Log.i("PaintBoxViewEx", "onFling-e1, ACTION_MOVE");
                    break;
                default:
                    Log.i("PaintBoxViewEx", "onFling-e1, other");
                    break;
            }
            switch (e2.getAction()) {
                case 0:
                    Log.i("PaintBoxViewEx", "onFling-e2, ACTION_DOWN");
                    break;
                case 1:
                    Log.i("PaintBoxViewEx", "onFling-e2, ACTION_UP");
                    break;
                case 2:
                    Log.i("PaintBoxViewEx", "onFling-e2, ACTION_MOVE");
                    break;
                default:
                    Log.i("PaintBoxViewEx", "onFling-e2, other");
                    break;
            }
            return super.onFling(e12, e2, vX, vY);
        }

        /**
         * Logs only the current event's action; the distances are passed to super unchanged.
         */
        public final boolean onScroll(MotionEvent e12, MotionEvent e2, float distanceX, float distanceY) {
            switch (e2.getAction()) {
                case 0:
                    Log.i("PaintBoxViewEx", "onScroll, ACTION_DOWN");
                    break;
                case 1:
                    Log.i("PaintBoxViewEx", "onScroll, ACTION_UP");
                    break;
                case 2:
                    Log.i("PaintBoxViewEx", "onScroll, ACTION_MOVE");
                    break;
                default:
                    Log.i("PaintBoxViewEx", "onScroll, other");
                    break;
            }
            return super.onScroll(e12, e2, distanceX, distanceY);
        }

        /**
         * Called when a down has been held briefly without moving or lifting; it only logs.
         */
        public final void onShowPress(MotionEvent e) {
            switch (e.getAction()) {
                case 0:
                    Log.i("PaintBoxViewEx", "onShowPress, ACTION_DOWN");
                    break;
                case 1:
                    Log.i("PaintBoxViewEx", "onShowPress, ACTION_UP");
                    break;
                case 2:
                    Log.i("PaintBoxViewEx", "onShowPress, ACTION_MOVE");
                    break;
                default:
                    Log.i("PaintBoxViewEx", "onShowPress, other");
                    break;
            }
            super.onShowPress(e);
        }
    }
}
