/*
 * Posted one second after each autofocus result; on the main thread it clears the focus
 * indicator's background and hides it.
 */
package app.res;

import android.view.View;

final class FocusHideTask implements Runnable {
	private CameraActivity activity;
	
	FocusHideTask(CameraActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public final void run() {
    	activity.focusView.setBackgroundDrawable(null);
        activity.focusView.setVisibility(View.GONE);
    }
}
