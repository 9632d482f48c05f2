/*
 * Copies each animated float into the window's alpha and reapplies the layout params, so the
 * camera window's opacity follows the 0.5 to 0.9 fade started when recording begins.
 */
package app.res;

import android.animation.ValueAnimator;
import android.view.Window;
import android.view.WindowManager;

final class WindowAlphaListener implements ValueAnimator.AnimatorUpdateListener {
	
	private CameraActivity activity;
	
	WindowAlphaListener(CameraActivity activity, Window window) {
		this.activity = activity;
		this.window = window;
	}

	private final Window window;

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = (Float)animation.getAnimatedValue();
        window.setAttributes(lp);
    }
}
