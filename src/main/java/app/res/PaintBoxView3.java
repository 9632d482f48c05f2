/*
 * Hosts a PaintBoxView2 engine on a SurfaceView and passes it the surface lifecycle, size changes,
 * drawing and touches. It also wires page selection, scaling and stroke callbacks into the engine
 * and its controller. The engine is built during construction, so the surface callbacks,
 * setPageAttri, the stroke setters and startEngine use it without null checks. Touches go either
 * to a GestureDetector or to the engine, depending on the app-wide mode. Taps from both the
 * detector and the engine are funnelled into one outer TapListener.
 */
package app.res;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.LinkedList;

public class PaintBoxView3 extends SurfaceView implements SurfaceHolder.Callback, PaintBoxView2.TapListener {
    /**
     * Public and created in initView; the surface callbacks and most setters depend on it being
     * non-null.
     */
    public PaintBoxView2 engine;
    private SurfaceHolder holder = null;
    private Context context = null;
    /**
     * Receives touches only in mode 2.
     */
    GestureDetector gestureDetector = null;
    private PageChangeListener changePageListener = null;
    /**
     * Receives taps both from the gesture detector's single-tap-up and from the engine's onTap
     * callback.
     */
    private TapListener tapListener = null;

    private void initView() {
        holder = getHolder();
        holder.addCallback(this);

        setFocusable(true);
        gestureDetector = new GestureDetector(context, new TapGestureListener());
        gestureDetector.setIsLongpressEnabled(true);
        this.setLongClickable(true);
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                boolean result = false;
                // mode 2 routes touches to the gesture detector, otherwise to the engine
                if (AppConfig2.getInstance().mode == 2) {
                    result = gestureDetector.onTouchEvent(event);
                } else {
                    if (engine != null) {
                        engine.handleTouchEvent(event);
                    }
                    result = true;
                }
                // The engine path consumes the touch, as PaintBoxView4's listener does; otherwise
                // the view's own onTouchEvent would pass the same event to the engine again.
                return result;
            }
        });
        if (engine == null) {
            // The view has not been laid out yet, so these sizes are normally 0; surfaceChanged
            // later passes the real size through resize.
            engine = new PaintBoxView2(context, this, this.getWidth(), this.getHeight());
        }
        engine.initTools();
    }

    public PaintBoxView3(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public PaintBoxView3(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public PaintBoxView3(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Runs after surfaceCreated and on every size change, giving the engine the surface's
        // actual dimensions.
        if (engine != null) {
            engine.resize(width, height);
        }
        Log.i("PaintBoxView", "surfaceChanged");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // No null check: relies on initView having created the engine before the surface exists.
        engine.surfaceCreated(holder);
        Log.i("PaintBoxView", "surfaceChanged");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Lets the engine let go of the surface, which must not be drawn to once this callback
        // returns.
        engine.surfaceDestroyed();
        Log.i("PaintBoxView", "surfaceChanged");
    }

    @Override
    public void draw(Canvas canvas) {
        // The standard view drawing runs first, then the engine's current content is painted over
        // it.
        super.draw(canvas);
        if (engine != null) {
            engine.drawCurrent(canvas);
        }
    }

    @Override
    protected void onDraw(Canvas ncanvas) {
        if (engine != null) {
            engine.drawCurrent(ncanvas);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Runs only when the touch listener returns false, which happens in mode 2 when the
        // detector leaves an event unhandled.
        if (engine != null) {
            engine.handleTouchEvent(event);
        }
        // The view is long-clickable, so the base handler claims the event and the rest of the
        // gesture keeps coming here.
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Passes key presses on to the default handling, so key-down events reach the parent and
    	// the activity, including back.
    	return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
    	// Returning false leaves key-up events unconsumed, so parents and the activity can handle
    	// them.
    	return false;
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        // Returning true consumes repeated-key events so they go no further.
        return true;
    }

    public void setPageAttri(Page page, int pageIndex) {
        // The page is finished before it becomes current, and then the engine plus its selection,
        // mask and shape controllers are all pointed at it, so edits from any tool land on the
        // same page.
        page.finish();
        engine.currentItem = page;
        PaintController pc = engine.controller;
        pc.selectionController.setPage(page);
        pc.maskEditor.setPage(page);
        pc.shapeController.setPage(page);
        // Nothing here checks that the page sits at pageIndex in the list; the caller keeps the
        // two in agreement.
        engine.index = pageIndex;
    }

    public final void setScaledLayout(float wfactor, int viewWidth, int viewHeight, int marginLeft, int marginTop) {
        // Sizes are scaled and rounded: a factor of 1.5 on 801 by 600 gives 1201.5, rounded to
        // 1202, by 900.
        int newWidth = Math.round(viewWidth * wfactor);
        int newHeight = Math.round(viewHeight * wfactor);
        if (engine != null) {
            // The factor is kept on the engine only if it exists, but the new layout is applied
            // either way.
            engine.scale = wfactor;
        }
        // RelativeLayout params carry the margins, so the parent should be a RelativeLayout for
        // them to take effect.
        ViewGroup.MarginLayoutParams marginLayoutParams = new RelativeLayout.LayoutParams(newWidth, newHeight);
        marginLayoutParams.leftMargin = marginLeft;
        marginLayoutParams.topMargin = marginTop;
        this.setLayoutParams(marginLayoutParams);
    }

    /**
     * Adds no items, so this view contributes nothing to a context menu.
     */
    @Override
    protected void onCreateContextMenu(ContextMenu menu) {
    }

    /**
     * Has no methods; a registered instance is only checked for null in onFling.
     */
    public interface PageChangeListener {
    }

    public void setOnTop(boolean onTop) {
        // When true, places the surface above the window, including other views; it should be set
        // before the view is attached.
        this.setZOrderOnTop(onTop);
    }

    public void setDrawTouchUpCallBack(StrokeListener listener) {
        // The draw touch-up callback goes into the shape controller's eraser field, while the
        // erase callback below goes into the mask editor's; both need the engine to exist.
        engine.controller.shapeController.eraser = listener;
    }

    public void setEraseTouchUpCallBack(StrokeListener listener) {
        engine.controller.maskEditor.eraser = listener;
    }

    public void setChangePageListener(PageChangeListener listener) {
        changePageListener = listener;
    }

    public void setPBOnclickListener(TapListener listener) {
        tapListener = listener;
    }

    /**
     * Logs each gesture it receives and returns the base class results; onSingleTapUp on ACTION_UP
     * is the only callback here that notifies tapListener.
     */
    public final class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public final boolean onDoubleTap(MotionEvent e) {
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Log.i("PaintBoxView", "onDoubleTap, ACTION_DOWN");
                    break;
                case MotionEvent.ACTION_UP:
                    Log.i("PaintBoxView", "onDoubleTap, ACTION_UP");
                    break;
                case MotionEvent.ACTION_MOVE:
                    Log.i("PaintBoxView", "onDoubleTap, ACTION_MOVE");
                    break;
                default:
                    Log.i("PaintBoxView", "onDoubleTap, other");
                    break;
            }
            return super.onDoubleTap(e);
        }

        @Override
        public final boolean onDoubleTapEvent(MotionEvent e) {
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Log.i("PaintBoxView", "onDoubleTapEvent, ACTION_DOWN");
                    break;
                case MotionEvent.ACTION_UP:
                    Log.i("PaintBoxView", "onDoubleTapEvent, ACTION_UP");
                    break;
                case MotionEvent.ACTION_MOVE:
                    Log.i("PaintBoxView", "onDoubleTapEvent, ACTION_MOVE");
                    break;
                default:
                    Log.i("PaintBoxView", "onDoubleTapEvent, other");
                    break;
            }
            return super.onDoubleTapEvent(e);
        }

        @Override
        public final boolean onSingleTapConfirmed(MotionEvent e) {
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Log.i("PaintBoxView", "onSingleTapConfirmed, ACTION_DOWN");
                    break;
                case MotionEvent.ACTION_UP:
                    Log.i("PaintBoxView", "onSingleTapConfirmed, ACTION_UP");
                    break;
                case MotionEvent.ACTION_MOVE:
                    Log.i("PaintBoxView", "onSingleTapConfirmed, ACTION_MOVE");
                    break;
                default:
                    Log.i("PaintBoxView", "onSingleTapConfirmed, other");
                    break;
            }
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public final boolean onSingleTapUp(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Log.i("PaintBoxView", "onSingleTapUp, ACTION_DOWN");
                    break;
                case MotionEvent.ACTION_UP:
                    // The detector hands the lifting event of a single tap here, so the listener
                    // fires as the finger lifts, without waiting to rule out a double tap.
                    if (tapListener != null) {
                        tapListener.onTap();
                    }
                    Log.i("PaintBoxView", "onSingleTapUp, ACTION_UP");
                    break;
                case MotionEvent.ACTION_MOVE:
                    Log.i("PaintBoxView", "onSingleTapUp, ACTION_MOVE");
                    break;
                default:
                    Log.i("PaintBoxView", "onSingleTapUp, other");
                    break;
            }
            return super.onSingleTapUp(event);
        }

        @Override
        public final boolean onDown(MotionEvent e) {
            Log.i("PaintBoxView", "onDown");
            // The base class returns false, so the detector treats a down as unhandled and that
            // down also reaches onTouchEvent and the engine.
            return super.onDown(e);
        }

        @Override
        public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // This counts as a horizontal swipe when the x distance exceeds 30 px and horizontal
            // speed dominates: x from 100 to 150 at velocities 800 and 200 qualifies, while 100 to
            // 120 does not.
            if (Math.abs((int) (e2.getX() - e1.getX())) > 30 &&
                    (Math.abs(velocityX) > Math.abs(velocityY)) &&
                    changePageListener != null) {
                // horizontal swipe: the page change listener is fetched but not called
                PageChangeListener listener = changePageListener;
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public final void onLongPress(MotionEvent e) {
            Log.i("PaintBoxView", "onLongPress");
            // Fires only because initView enabled long press on the detector.
            super.onLongPress(e);
        }

        @Override
        public final boolean onScroll(MotionEvent e1, MotionEvent e2,
                                      float distanceX, float distanceY) {

            int action = e2.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    Log.i("PaintBoxView", "onScroll, ACTION_DOWN");
                    break;
                case MotionEvent.ACTION_UP:
                    Log.i("PaintBoxView", "onScroll, ACTION_UP");
                    break;
                case MotionEvent.ACTION_MOVE:
                    Log.i("PaintBoxView", "onScroll, ACTION_MOVE");
                    break;
                default:
                    Log.i("PaintBoxView", "onScroll, other");
                    break;
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public final void onShowPress(MotionEvent e) {
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Log.i("PaintBoxView", "onShowPress, ACTION_DOWN");
                    break;
                case MotionEvent.ACTION_UP:
                    Log.i("PaintBoxView", "onShowPress, ACTION_UP");
                    break;
                case MotionEvent.ACTION_MOVE:
                    Log.i("PaintBoxView", "onShowPress, ACTION_MOVE");
                    break;
                default:
                    Log.i("PaintBoxView", "onShowPress, other");
                    break;
            }
            super.onShowPress(e);
        }
    }

    public void setDrawable(boolean v) {
        if (engine != null) {
            // Toggles the engine's enabled flag; startEngine also sets it to true.
            engine.enabled = v;
        }
    }

    public void setPageList(LinkedList<Page> pageList) {
        if (engine != null) {
            // The engine keeps this same list object, so later changes to the list are visible to
            // it.
            engine.items = pageList;
        }
    }

    public final void startEngine() {
        // visible stops the thread from starting twice; repeated calls only re-enable.
        if (engine.visible == false) {
            engine.visible = true;
            engine.startThread();
        }
        engine.enabled = true;
    }

    @Override
    public final void onTap() {
        // Called back by the engine, which was given this view at construction, and passes the tap
        // on to the outer listener.
        if (tapListener != null) {
            tapListener.onTap();
        }
    }

    /**
     * Single outward tap callback shared by the gesture path and the engine path.
     */
    public interface TapListener {
        void onTap();
    }
}
