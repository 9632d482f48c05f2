/*
 * Holds the camera state for the whole process. init makes the one instance, and getInstance hands
 * it out, returning null before init has run. Frame and focus requests act only once a camera is
 * set and startPreview has run. Each request stores its handler and message number in the shared
 * callback object before registering it, so the latest request decides where the next callback
 * goes.
 */
package app.res;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;

/**
 * The camera of the QR scanner (one per process): QrScanActivity opens and configures it, and
 * CaptureHandler starts the preview and asks it for frames and for focusing.
 */
public final class CameraManager {

	public static final int sdkInt;

	private static CameraManager cameraManager;

	static {
		int sdk;
		try {
			// A non-numeric SDK string counts as a very new platform, so it takes the one-shot
			// callback.
			sdk = Integer.parseInt(Build.VERSION.SDK);
		} catch (NumberFormatException e) {
			sdk = 10000;
		}
		sdkInt = sdk;
	}

	public final CameraConfiguration configManager;
	public Camera camera;
	public boolean initialized;
	/**
	 * Set by startPreview; until it is true, frame and focus requests do nothing.
	 */
	public boolean previewing;
	/** The one-shot preview callback of SDK 3 has a race, so SDK 3 and older get the repeating one. */
	public final boolean useOneShotPreviewCallback;
	public final PreviewFrameCallback previewCallback;
	public final AutoFocusListener autoFocusCallback;

	private CameraManager(Context context) {
		this.configManager = new CameraConfiguration(context);
		this.useOneShotPreviewCallback = sdkInt > 3;
		this.previewCallback = new PreviewFrameCallback(configManager, useOneShotPreviewCallback);
		this.autoFocusCallback = new AutoFocusListener();
	}

	public static void init(Context context) {
		// Later calls keep the first instance and ignore their context.
		if (cameraManager == null) {
			cameraManager = new CameraManager(context);
		}
	}

	public static CameraManager getInstance() {
		return cameraManager;
	}

	public final void startPreview() {
		// Starting is skipped with no camera or with the preview already running, so a second call
		// does nothing.
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	/** Asks for the next preview frame, which goes to handler as message number message. */
	public final void requestPreviewFrame(Handler handler, int message) {
		if (camera != null && previewing) {
			previewCallback.handler = handler;
			previewCallback.message = message;
			// A one-shot callback delivers a single frame, so every frame must be asked for again;
			// the repeating callback keeps delivering frames to the last handler set.
			if (useOneShotPreviewCallback) {
				camera.setOneShotPreviewCallback(previewCallback);
			} else {
				camera.setPreviewCallback(previewCallback);
			}
		}
	}

	/** Asks the camera to focus; handler hears of it as message number message. */
	public final void requestAutoFocus(Handler handler, int message) {
		if (camera != null && previewing) {
			autoFocusCallback.handler = handler;
			autoFocusCallback.message = message;
			try {
				camera.autoFocus(autoFocusCallback);
			} catch (RuntimeException e) {
				// A camera without autofocus refuses; the scan goes on at its fixed focus.
			}
		}
	}

	/**
	 * The grey values of a preview frame of the given size: the Y plane, which comes first in the
	 * YUV formats the camera previews in.
	 */
	public final LuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		int previewFormat = configManager.previewFormat;
		// These formats begin with a full width by height Y plane, so cropping from (0, 0) at full
		// size reads exactly the grey values; any other format throws IllegalArgumentException.
		if (previewFormat == ImageFormat.NV21 || previewFormat == ImageFormat.NV16
				|| "yuv420p".equals(configManager.previewFormatString)) {
			return new CroppedLuminanceSource(data, width, height, 0, 0, width, height);
		}
		throw new IllegalArgumentException("Unsupported picture format: " + previewFormat + '/' + configManager.previewFormatString);
	}
}
