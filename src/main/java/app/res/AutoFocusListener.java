package app.res;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

/**
 * Tells handler, as message number message and a while after the camera finished focusing, that
 * it may ask for the next focus; so the camera keeps focusing while the scanner runs.
 */
public final class AutoFocusListener implements Camera.AutoFocusCallback {

	private static final long AUTOFOCUS_INTERVAL_MS = 1500L;

	public Handler handler;
	public int message;

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		if (handler != null) {
			Message focused = handler.obtainMessage(message, success);
			handler.sendMessageDelayed(focused, AUTOFOCUS_INTERVAL_MS);
			handler = null;
		}
	}
}
