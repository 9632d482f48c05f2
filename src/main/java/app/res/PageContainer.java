/*
 * Pages horizontally through pages made by an adapter, with currentItem driving everything.
 * populate keeps alive only the pages within OFFSCREEN_PAGES of it, onLayout places each child by
 * its item's position, and the scroll offset is currentItem times the width. Touches first pass
 * through onInterceptTouchEvent, which decides whether a move is a horizontal drag. onTouchEvent
 * then follows the finger with performDrag and, on release, picks a page with determineTargetPage.
 * It settles there with the Scroller, which computeScroll advances frame by frame.
 */
package app.res;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * A view pager: shows one page of its adapter at a time, at its own full size, and pages by a
 * horizontal swipe or by setCurrentItem. Page i lies at i times the pager's width and the pager
 * scrolls to the current one. Only the current page and its neighbours exist as views: the adapter
 * makes them with instantiateItem and drops them with destroyItem as the pager moves.
 */
public class PageContainer extends ViewGroup {

	/** Told which page has become the current one. */
	public interface PageChangeListener {
		void onPageSelected(int position);
	}

	/** Takes the points a barcode decoder finds while it works. */
	public interface PageChangeSource {
		void addListener(ResultPoint point);
	}

	/** A page the adapter made: the object it returned for the page, and the page's position. */
	static final class ItemInfo {
		Object object;
		int position;
	}

	/**
	 * Pages kept on each side of the current one; 1 means at most three live pages.
	 */
	private static final int OFFSCREEN_PAGES = 1;
	/**
	 * Upper bound, in milliseconds, on any smooth scroll.
	 */
	private static final int MAX_SETTLE_DURATION = 600;
	/**
	 * Thresholds in dp that the constructor turns into pixels by the density: at density 2, 400
	 * dp/s becomes 800 px/s and 25 dp becomes 50 px.
	 */
	private static final int MIN_DISTANCE_FOR_FLING = 25;
	private static final int MIN_FLING_VELOCITY = 400;
	private static final int INVALID_POINTER = -1;

	PagerAdapterBase2 adapter;
	int currentItem;
	/**
	 * Live pages in no set order; populate appends, so lookups scan the whole list.
	 */
	private final ArrayList<ItemInfo> items = new ArrayList<ItemInfo>();
	private PageChangeListener listener;

	private final Scroller scroller;
	private final int touchSlop;
	private final int minimumVelocity;
	private final int maximumVelocity;
	private final int flingDistance;
	/**
	 * Obtained on the first tracked event and recycled by endDrag, so it is null between gestures.
	 */
	private VelocityTracker velocityTracker;
	/**
	 * beingDragged is set once a horizontal drag is recognised, unableToDrag once a vertical move
	 * rules out paging; endDrag clears both.
	 */
	private boolean beingDragged;
	private boolean unableToDrag;
	/**
	 * initialMotionX is where the gesture began and gives the total swipe distance; lastMotionX
	 * and lastMotionY hold the previous point for slop tests and per-move deltas.
	 */
	private float initialMotionX;
	private float lastMotionX;
	private float lastMotionY;
	/**
	 * Pointer whose x drives the drag; INVALID_POINTER between gestures.
	 */
	private int activePointerId = INVALID_POINTER;

	public PageContainer(Context context) {
		this(context, null);
	}

	public PageContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
		setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
		scroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		float density = context.getResources().getDisplayMetrics().density;
		touchSlop = ViewConfigCompat.getTouchSlop(configuration);
		minimumVelocity = (int) (MIN_FLING_VELOCITY * density);
		maximumVelocity = configuration.getScaledMaximumFlingVelocity();
		flingDistance = (int) (MIN_DISTANCE_FOR_FLING * density);
		setAccessibilityDelegate((AccessibilityDelegate) new PagerAccessibility().getDelegate());
	}

	/** Drops the pages of the adapter set before and shows the new adapter's first page. */
	public void setAdapter(PagerAdapterBase2 adapter) {
		// The old adapter destroys its own pages before it is replaced.
		if (this.adapter != null) {
			for (ItemInfo item : items) {
				this.adapter.destroyItem(this, item.position, item.object);
			}
			this.adapter.finishUpdate(this);
			items.clear();
			// Back to page 0 at scroll 0, so the new adapter starts at its first page.
			currentItem = 0;
			scroller.abortAnimation();
			scrollTo(0, 0);
		}
		this.adapter = adapter;
		// populate returns at once for a null adapter, so passing null only clears.
		populate();
	}

	public void setOnPageChangeListener(PageChangeListener listener) {
		this.listener = listener;
	}

	/** Scrolls smoothly once the pager has a size, else jumps. */
	public void setCurrentItem(int item) {
		// Before the first layout the width is 0, so the pager jumps instead; onSizeChanged later
		// scrolls to currentItem times the real width.
		setCurrentItemInternal(item, getWidth() > 0, 0);
	}

	void setCurrentItemInternal(int item, boolean smoothScroll, int velocity) {
		// With no adapter or no pages nothing changes, not even currentItem.
		if (adapter == null || adapter.getCount() <= 0) {
			return;
		}
		// Clamps into range: with 5 pages, item 7 becomes 4 and -2 becomes 0.
		item = Math.max(0, Math.min(item, adapter.getCount() - 1));
		// The listener hears only of a real change, and only after the scroll has started.
		boolean changed = item != currentItem;
		currentItem = item;
		// Pages are made before scrolling, so the target page exists when it comes into view.
		populate();
		// Width 1080 and item 2 give destX 2160.
		int destX = getWidth() * item;
		if (smoothScroll) {
			smoothScrollTo(destX, velocity);
		} else {
			scroller.abortAnimation();
			scrollTo(destX, 0);
		}
		if (changed && listener != null) {
			listener.onPageSelected(item);
		}
	}

	/** Makes the current page and its neighbours, and drops the pages further away. */
	void populate() {
		if (adapter == null) {
			return;
		}
		// With 5 pages, currentItem 0 keeps pages 0 to 1 and currentItem 3 keeps 2 to 4.
		int first = Math.max(0, currentItem - OFFSCREEN_PAGES);
		// With zero pages last is -1, so every page is dropped and none is made.
		int last = Math.min(adapter.getCount() - 1, currentItem + OFFSCREEN_PAGES);
		// Walks backwards, so removing at i leaves the indexes still to visit unchanged.
		for (int i = items.size() - 1; i >= 0; i--) {
			ItemInfo item = items.get(i);
			if (item.position < first || item.position > last) {
				items.remove(i);
				adapter.destroyItem(this, item.position, item.object);
			}
		}
		for (int position = first; position <= last; position++) {
			boolean present = false;
			for (ItemInfo item : items) {
				present |= item.position == position;
			}
			if (!present) {
				ItemInfo item = new ItemInfo();
				item.position = position;
				// instantiateItem has to put the page's view into the container; the pager never
				// adds children itself.
				item.object = adapter.instantiateItem(this, position);
				items.add(item);
			}
		}
		// Called once per populate, after every make and drop.
		adapter.finishUpdate(this);
	}

	/**
	 * Asks the adapter which item owns the child; a child no item claims gets null and is not laid
	 * out.
	 */
	ItemInfo infoForChild(View child) {
		for (ItemInfo item : items) {
			if (adapter.isViewFromObject(child, item.object)) {
				return item;
			}
		}
		return null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes the size the parent offers (0 when unspecified) and forces every child to exactly
		// that size.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		int childWidthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidthSpec, childHeightSpec);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		scroller.abortAnimation();
		// Keeps the current page in view after a resize: a width change from 1080 to 1920 moves
		// page 2 from x 2160 to 3840, dropping any running animation.
		scrollTo(currentItem * w, 0);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ItemInfo item = infoForChild(child);
			if (item != null) {
				// Children sit side by side: position 3 at width 1080 spans 3240 to 4320.
				int left = item.position * width;
				child.layout(left, 0, left + width, b - t);
			}
		}
	}

	@Override
	public void computeScroll() {
		// Each frame moves to the scroller's point and asks for another frame until the scroller
		// finishes.
		if (!scroller.isFinished() && scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidateOnAnimation();
		}
	}

	void smoothScrollTo(int x, int velocity) {
		int startX = getScrollX();
		int dx = x - startX;
		// A running animation is always stopped; with no distance left nothing new starts.
		scroller.abortAnimation();
		if (dx == 0) {
			return;
		}
		// A fling settles at its own speed; otherwise the time grows with the distance.
		int duration;
		velocity = Math.abs(velocity);
		if (velocity > 0) {
			// Four times distance over speed, in ms: dx 540 px at 2700 px/s gives 4 × 200 = 800,
			// capped to 600.
			duration = 4 * Math.round(1000 * Math.abs((float) dx / velocity));
		} else {
			// 100 ms plus 100 ms per page width covered: half a page gives (0.5 + 1) × 100 = 150
			// ms.
			duration = (int) ((Math.abs(dx) / (float) getWidth() + 1) * 100);
		}
		scroller.startScroll(startX, 0, dx, 0, Math.min(duration, MAX_SETTLE_DURATION));
		postInvalidateOnAnimation();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// ACTION_MASK strips the pointer index bits so multi-touch actions compare as plain
		// actions.
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		// The gesture is over: drag state is cleared and the child keeps the event.
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			endDrag();
			return false;
		}
		// Once decided, later events of the gesture skip the tests: a drag keeps intercepting, a
		// vertical gesture keeps passing through.
		if (action != MotionEvent.ACTION_DOWN) {
			if (beingDragged) {
				return true;
			}
			if (unableToDrag) {
				return false;
			}
		}
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			// No DOWN was seen for this gesture, so there is no pointer to follow.
			if (activePointerId == INVALID_POINTER) {
				break;
			}
			int pointerIndex = MotionEventHelper.findPointerIndex(ev, activePointerId);
			float x = MotionEventHelper.getX(ev, pointerIndex);
			float xDiff = Math.abs(x - lastMotionX);
			float yDiff = Math.abs(MotionEventHelper.getY(ev, pointerIndex) - lastMotionY);
			// A mostly horizontal move past the slop starts paging; a vertical one is left to the
			// pages until the finger lifts.
			if (xDiff > touchSlop && xDiff * 0.5f > yDiff) {
				// Horizontal must exceed twice the vertical: dx 30 with dy 10 starts paging, dx 30
				// with dy 20 does not.
				startDrag(x);
			} else if (yDiff > touchSlop) {
				unableToDrag = true;
			}
			break;
		case MotionEvent.ACTION_DOWN:
			initialMotionX = lastMotionX = ev.getX();
			lastMotionY = ev.getY();
			activePointerId = MotionEventHelper.getPointerId(ev, 0);
			unableToDrag = false;
			// A touch while the pager still settles catches the page; near its end it lands.
			beingDragged = !scroller.isFinished()
					&& Math.abs(scroller.getFinalX() - scroller.getCurrX()) > touchSlop;
			// Near its end the settle jumps to its final x, so the page lands exactly instead of
			// stopping between two pages.
			if (!beingDragged && !scroller.isFinished()) {
				scrollTo(scroller.getFinalX(), 0);
			}
			// The animation is stopped either way; a caught page then follows the finger from
			// where it stopped.
			scroller.abortAnimation();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			onSecondaryPointerUp(ev);
			break;
		}
		// Intercepted events feed the velocity tracker too, so a drag taken over mid-gesture keeps
		// its history.
		trackVelocity(ev);
		// True takes the rest of the gesture away from the children.
		return beingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With no pages the pager does not consume touches.
		if (adapter == null || adapter.getCount() == 0) {
			return false;
		}
		trackVelocity(ev);
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			scroller.abortAnimation();
			initialMotionX = lastMotionX = ev.getX();
			lastMotionY = ev.getY();
			activePointerId = MotionEventHelper.getPointerId(ev, 0);
			break;
		case MotionEvent.ACTION_MOVE: {
			int pointerIndex = MotionEventHelper.findPointerIndex(ev, activePointerId);
			float x = MotionEventHelper.getX(ev, pointerIndex);
			if (!beingDragged) {
				float xDiff = Math.abs(x - lastMotionX);
				// Looser than the intercept test: the move need only be more horizontal than
				// vertical.
				if (xDiff > touchSlop && xDiff > Math.abs(MotionEventHelper.getY(ev, pointerIndex) - lastMotionY)) {
					startDrag(x);
				}
			}
			if (beingDragged) {
				performDrag(x);
			}
			break;
		}
		case MotionEvent.ACTION_UP:
			if (beingDragged) {
				// Pixels per second, capped at the system maximum fling speed.
				velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
				int velocity = (int) VelocityCompat.getXVelocity(velocityTracker, activePointerId);
				int pointerIndex = MotionEventHelper.findPointerIndex(ev, activePointerId);
				// Distance from where the gesture began, used to tell a real swipe from a short
				// flick.
				int totalDelta = (int) (MotionEventHelper.getX(ev, pointerIndex) - initialMotionX);
				// Positive velocity is a swipe to the right, towards earlier pages.
				setCurrentItemInternal(determineTargetPage(velocity, totalDelta), true, velocity);
			}
			endDrag();
			break;
		case MotionEvent.ACTION_CANCEL:
			if (beingDragged) {
				// A cancelled drag springs back to the current page.
				setCurrentItemInternal(currentItem, true, 0);
			}
			endDrag();
			break;
		case MotionEvent.ACTION_POINTER_DOWN: {
			// The new finger takes over the drag from its own x.
			int index = ev.getActionIndex();
			lastMotionX = MotionEventHelper.getX(ev, index);
			activePointerId = MotionEventHelper.getPointerId(ev, index);
			break;
		}
		case MotionEvent.ACTION_POINTER_UP:
			onSecondaryPointerUp(ev);
			// Reloads lastMotionX from whichever pointer now leads, so the next move does not
			// jump.
			lastMotionX = MotionEventHelper.getX(ev, MotionEventHelper.findPointerIndex(ev, activePointerId));
			break;
		}
		return true;
	}

	private void startDrag(float x) {
		beingDragged = true;
		// Shifts the start by the slop so the page does not leap by the distance already moved: a
		// start at 100, slop 16, moving right, sets lastMotionX to 116.
		lastMotionX = x > initialMotionX ? initialMotionX + touchSlop : initialMotionX - touchSlop;
		ViewParent parent = getParent();
		if (parent != null) {
			// Stops ancestors from taking over the rest of the gesture.
			parent.requestDisallowInterceptTouchEvent(true);
		}
	}

	/** Follows the finger, at most one page to either side of the current one. */
	private void performDrag(float x) {
		// A finger moving left gives a positive delta, scrolling towards later pages.
		float deltaX = lastMotionX - x;
		lastMotionX = x;
		int width = getWidth();
		// With currentItem 2 and width 1080 the scroll stays within 1080 to 3240; on page 0 the
		// left bound is 0.
		float leftBound = Math.max(0, currentItem - 1) * width;
		float rightBound = Math.min(adapter.getCount() - 1, currentItem + 1) * width;
		float scrollX = Math.max(leftBound, Math.min(rightBound, getScrollX() + deltaX));
		// Carries the fraction lost by the int scroll into lastMotionX, so sub-pixel moves add up
		// instead of vanishing.
		lastMotionX += scrollX - (int) scrollX;
		scrollTo((int) scrollX, getScrollY());
	}

	/**
	 * A fling far enough goes on in its direction; else the page that shows most wins, a bit
	 * biased towards the current one.
	 */
	private int determineTargetPage(int velocity, int deltaX) {
		int width = getWidth();
		// page is the page at the view's left edge; offset is how far, from 0 to 1, the view has
		// scrolled into the next one.
		int page = getScrollX() / width;
		float offset = (getScrollX() - page * width) / (float) width;
		// A fling past both thresholds goes by direction: rightwards stays on the left-edge page,
		// leftwards moves to the next one.
		if (Math.abs(deltaX) > flingDistance && Math.abs(velocity) > minimumVelocity) {
			return velocity > 0 ? page : page + 1;
		}
		// From currentItem 2, page 2 with offset 0.55 gives int(2.95) = 2 and stays, while offset
		// 0.6 gives 3; back on page 1, offset 0.3 gives int(1.9) = 1.
		return (int) (page + offset + (page >= currentItem ? 0.4f : 0.6f));
	}

	private void onSecondaryPointerUp(MotionEvent ev) {
		int pointerIndex = ev.getActionIndex();
		if (MotionEventHelper.getPointerId(ev, pointerIndex) == activePointerId) {
			// The finger that led lifted: another one takes over.
			int newPointerIndex = pointerIndex == 0 ? 1 : 0;
			lastMotionX = MotionEventHelper.getX(ev, newPointerIndex);
			activePointerId = MotionEventHelper.getPointerId(ev, newPointerIndex);
			if (velocityTracker != null) {
				// The old finger's history would skew the fling speed, so it is cleared.
				velocityTracker.clear();
			}
		}
	}

	private void trackVelocity(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
	}

	private void endDrag() {
		beingDragged = false;
		unableToDrag = false;
		activePointerId = INVALID_POINTER;
		if (velocityTracker != null) {
			// Recycled into the system pool; trackVelocity obtains a fresh one for the next
			// gesture.
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		SavedState state = new SavedState(super.onSaveInstanceState());
		state.position = currentItem;
		if (adapter != null) {
			// The adapter's state is optional; the default saveState gives null.
			state.adapterState = adapter.saveState();
		}
		return state;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		SavedState saved = (SavedState) state;
		super.onRestoreInstanceState(saved.getSuperState());
		if (adapter != null) {
			// Without an adapter the saved position is not applied.
			adapter.restoreState(saved.adapterState, saved.loader);
			// Jumps without animation while the view is being restored.
			setCurrentItemInternal(saved.position, false, 0);
		}
	}

	/** The current page and the adapter's state, kept across a recreation of the activity. */
	static class SavedState extends BaseSavedState {
		int position;
		Parcelable adapterState;
		ClassLoader loader;

		SavedState(Parcelable superState) {
			super(superState);
		}

		SavedState(Parcel in, ClassLoader loader) {
			super(in);
			// Falls back to this class's loader, which is needed to read adapterState back.
			if (loader == null) {
				loader = getClass().getClassLoader();
			}
			// Reads in the order writeToParcel writes: position, then the adapter state.
			position = in.readInt();
			adapterState = in.readParcelable(loader);
			this.loader = loader;
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(position);
			out.writeParcelable(adapterState, flags);
		}

		public static final Parcelable.Creator<SavedState> CREATOR
				= ParcelableCompat.createCreator(new ParcelReader<SavedState>() {
			@Override
			public SavedState read(Parcel in, ClassLoader loader) {
				return new SavedState(in, loader);
			}

			@Override
			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		});
	}

	/** Tells accessibility services what the pager is, and that it scrolls when it has pages to. */
	final class PagerAccessibility extends ViewAccessibilityCompat {
		@Override
		public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
			super.onInitializeAccessibilityEvent(host, event);
			event.setClassName(PageContainer.class.getName());
		}

		@Override
		public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeWrapper info) {
			super.onInitializeAccessibilityNodeInfo(host, info);
			AccessibilityNodeInfoHelper.setClassName2(info.getInfo(), PageContainer.class.getName());
			// Scrollable only with more than one page.
			AccessibilityNodeInfoHelper.setScrollable2(info.getInfo(), adapter != null && adapter.getCount() > 1);
		}
	}
}
