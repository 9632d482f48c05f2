/*
 * Drives the scan as a loop between two threads. The main-thread handler asks the camera for one
 * frame, addressed to the decode thread's handler. The decode thread answers DECODE_SUCCEEDED or
 * DECODE_FAILED, and a failure asks for the next frame. State PREVIEW means scanning goes on and
 * focus is requested again after each pass. The decode handler is made on its own thread, so
 * getHandler blocks until it exists. CameraManager.init must have run before construction, since
 * the constructor calls getInstance at once.
 */
package app.res;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.Hashtable;
import java.util.concurrent.CountDownLatch;

/**
 * Runs the QR scanner of QrScanActivity on the main thread: starts the preview and the decode
 * thread, passes preview frames to the decode thread one at a time, keeps the camera focusing,
 * and when a frame holds a QR code finishes the activity with its text as extra "result" (result
 * code 1, which LoginActivity reads).
 */
public final class CaptureHandler extends Handler {

	private static final String TAG = "CaptureHandler";

	static final int AUTO_FOCUS = 1;
	static final int DECODE = 2;
	static final int DECODE_FAILED = 4;
	static final int DECODE_SUCCEEDED = 5;
	static final int QUIT = 9;
	/** The result code LoginActivity acts on. */
	static final int RESULT_SCANNED = 1;

	public enum State {
		PREVIEW, SUCCESS, DONE
	}

	private final QrScanActivity activity;
	public final DecodeThread decodeThread;
	public State state;

	public CaptureHandler(QrScanActivity activity) {
		this.activity = activity;
		Hashtable hints = new Hashtable(3);
		hints.put(InteractionMode.SELECT, new MulticastClient.LayoutResources(activity.viewfinderView));
		decodeThread = new DecodeThread(this, hints);
		decodeThread.start();
		// SUCCESS lets restartPreviewAndDecode pass its guard and start the first round.
		state = State.SUCCESS;
		CameraManager.getInstance().startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
			case AUTO_FOCUS:
				// One focus pass done: ask for the next while scanning.
				if (state == State.PREVIEW) {
					CameraManager.getInstance().requestAutoFocus(this, AUTO_FOCUS);
				}
				break;
			case DECODE_SUCCEEDED:
				state = State.SUCCESS;
				activity.executor.restartTimer();
				DecodeResult result = (DecodeResult) message.obj;
				Log.d(TAG, "Found QR code: " + result.text);
				Intent intent = new Intent();
				intent.putExtra("result", result.text);
				activity.setResult(RESULT_SCANNED, intent);
				activity.finish();
				break;
			case DECODE_FAILED:
				// Decode as fast as frames come: ask for the next one.
				state = State.PREVIEW;
				CameraManager.getInstance().requestPreviewFrame(decodeThread.getHandler(), DECODE);
				break;
			default:
				break;
		}
	}

	private void restartPreviewAndDecode() {
		// Runs only from SUCCESS, so a round already in PREVIEW is not started twice.
		if (state == State.SUCCESS) {
			state = State.PREVIEW;
			CameraManager.getInstance().requestPreviewFrame(decodeThread.getHandler(), DECODE);
			CameraManager.getInstance().requestAutoFocus(this, AUTO_FOCUS);
			activity.viewfinderView.invalidate();
		}
	}

	/**
	 * The thread that decodes preview frames; its handler takes DECODE (a frame, its width and
	 * height) and QUIT.
	 */
	public static final class DecodeThread extends Thread {

		private final CaptureHandler captureHandler;
		private final Hashtable hints;
		private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
		private Handler handler;

		DecodeThread(CaptureHandler captureHandler, Hashtable hints) {
			this.captureHandler = captureHandler;
			this.hints = hints;
		}

		/** Waits until the thread has made its handler. */
		public Handler getHandler() {
			try {
				handlerInitLatch.await();
			} catch (InterruptedException e) {
				// the handler is returned as far as it is made
			}
			return handler;
		}

		@Override
		public void run() {
			// The handler is made after Looper.prepare so it binds to this thread's queue;
			// countDown comes before loop because loop returns only after QUIT.
			Looper.prepare();
			handler = new DecodeHandler(captureHandler, hints);
			handlerInitLatch.countDown();
			Looper.loop();
		}
	}

	private static final class DecodeHandler extends Handler {

		private final CaptureHandler captureHandler;
		private final Hashtable hints;
		private final QrCodeReader reader = new QrCodeReader();

		DecodeHandler(CaptureHandler captureHandler, Hashtable hints) {
			this.captureHandler = captureHandler;
			this.hints = hints;
		}

		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
				case DECODE:
					decode((byte[]) message.obj, message.arg1, message.arg2);
					break;
				case QUIT:
					// Ends this thread's loop; messages sent to its handler afterwards are not
					// handled.
					Looper.myLooper().quit();
					break;
				default:
					break;
			}
		}

		/** Looks for a QR code in a preview frame and tells the CaptureHandler whether one was read. */
		private void decode(byte[] data, int width, int height) {
			DecodeResult result = null;
			try {
				LuminanceSource source = CameraManager.getInstance().buildLuminanceSource(data, width, height);
				// Only NotFoundException is caught, which includes its subclass ChecksumException;
				// others, such as the IllegalArgumentException for an unsupported format,
				// propagate out of the handler.
				result = reader.decode(new BinaryBitmap(new Binarizer(source)), hints);
			} catch (NotFoundException e) {
				// no code in this frame, or not readable
			} finally {
				// reset runs whether or not decoding threw, so every frame starts with a reset
				// reader.
				reader.reset();
			}
			// Exactly one reply per frame keeps a single frame in flight, because the next frame
			// is requested only when a failure reply arrives.
			if (result != null) {
				Message.obtain(captureHandler, DECODE_SUCCEEDED, result).sendToTarget();
			} else {
				Message.obtain(captureHandler, DECODE_FAILED).sendToTarget();
			}
		}
	}
}
