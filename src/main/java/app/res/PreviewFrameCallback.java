/*
 * Bridges camera frames to a handler: a caller sets handler and message, the next frame goes out
 * with the preview width and height as arg1 and arg2 and the bytes as obj, and handler is then
 * cleared, so later frames are dropped until it is set again.
 */
package app.res;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * Receives a camera preview frame and hands it, with the preview size, to handler as message
 * number message. One frame is handed on per request; the handler is then forgotten.
 */
public final class PreviewFrameCallback implements Camera.PreviewCallback {

	private static final String TAG = "PreviewFrameCallback";

	private final CameraConfiguration configManager;
	private final boolean useOneShotPreviewCallback;
	public Handler handler;
	public int message;

	PreviewFrameCallback(CameraConfiguration configManager, boolean useOneShotPreviewCallback) {
		this.configManager = configManager;
		this.useOneShotPreviewCallback = useOneShotPreviewCallback;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Point cameraResolution = configManager.cameraResolution;
		// Outside one-shot mode the callback is removed here, so only this one frame is delivered.
		if (!useOneShotPreviewCallback) {
			camera.setPreviewCallback(null);
		}
		if (handler != null) {
			// The resolution is the one cached in the camera configuration when the camera was
			// first set up.
			Message frame = handler.obtainMessage(message, cameraResolution.x, cameraResolution.y, data);
			frame.sendToTarget();
			handler = null;
		} else {
			Log.d(TAG, "Got preview callback, but no handler for it");
		}
	}
}
