/*
 * Stops touch interception from throwing. IllegalArgumentException and
 * ArrayIndexOutOfBoundsException from the parent's onInterceptTouchEvent are caught and logged.
 */
package app.res;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

/**
 * A ViewPager that logs and ignores errors thrown while intercepting touch events.
 */
public class PagerView extends PageContainer {

	public PagerView(Context context) {
		super(context);
	}

	public PagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			Log.e("HackyViewPager", "hacky viewpager error1");
			// Returning false leaves the event uncaught by the pager, so it goes on to the child
			// views.
			return false;
		} catch (ArrayIndexOutOfBoundsException e) {
			Log.e("HackyViewPager", "hacky viewpager error2");
			return false;
		}
	}

}
