/*
 * Touch events are fed to onTouch, and onItemChosen hands over the GestureListener that receives
 * the results.
 */
package app.res;

import android.view.MotionEvent;

/**
 * Turns touch events into drags and flings for a GestureListener.
 */
public interface GestureHandler {
	void onItemChosen(GestureListener listener);

	boolean isScaling();

	boolean onTouch(MotionEvent event);
}
