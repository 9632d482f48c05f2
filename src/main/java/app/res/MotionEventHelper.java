/*
 * Static pass-throughs to MotionEvent's per-pointer accessors; findPointerIndex maps a pointer id
 * to its index and returns -1 when that id is not present.
 */
package app.res;

import android.view.MotionEvent;

class MotionEventHelper {
	public static float getX(MotionEvent event, int pointerIndex) {
		return event.getX(pointerIndex);
	}

	public static float getY(MotionEvent event, int pointerIndex) {
		return event.getY(pointerIndex);
	}

	public static int getPointerId(MotionEvent event, int n) {
		return event.getPointerId(n);
	}

	public static int findPointerIndex(MotionEvent event, int n) {
		return event.findPointerIndex(n);
	}
}
