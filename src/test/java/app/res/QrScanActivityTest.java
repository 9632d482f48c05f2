/*
 * Starts QrScanActivity with a prompt, runs its surface callback on the preview view, and reads
 * the camera resolution from CameraManager. Frames of that size are fed through Robolectric's
 * shadow camera preview callback. The result of each frame arrives through the main looper, so the
 * test alternates idling the looper and sleeping until the expected state appears or 10 s pass. A
 * blank frame must lead to the next frame being asked for, and a frame holding the code must
 * finish the activity with result code 1 and the code's text.
 */
package app.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.view.SurfaceView;

import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** J3: the scanner, fed a camera preview frame holding the PC's QR code, returns its text to the login screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // IqApplication is not in the build yet
public class QrScanActivityTest {

	private static final String CODE = "127.0.0.1@teacher@Class 3";

	/** An NV21 preview frame of the given size whose Y plane shows the QR code of text. */
	static byte[] previewFrame(String text, int width, int height) throws Exception {
		com.google.zxing.common.BitMatrix code = new QRCodeWriter().encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 200, 200);
		// An NV21 frame is a width × height Y plane followed by interleaved chroma half that size;
		// 128 makes the chroma neutral, and only the Y plane is drawn.
		byte[] frame = new byte[width * height * 3 / 2];
		Arrays.fill(frame, (byte) 128);
		// Centres the 200 px code; a frame narrower or shorter than 200 clips its edges.
		int left = (width - code.getWidth()) / 2;
		int top = (height - code.getHeight()) / 2;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int cx = x - left;
				int cy = y - top;
				boolean black = cx >= 0 && cy >= 0 && cx < code.getWidth() && cy < code.getHeight() && code.get(cx, cy);
				// Only the first width × height bytes, the Y plane, are written, with strong
				// contrast between 25 and 225.
				frame[y * width + x] = (byte) (black ? 25 : 225);
			}
		}
		return frame;
	}

	@Test
	public void previewFrameWithQrCodeFinishesWithItsText() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QrScanActivity.class).putExtra("PromptWord", "Scan the code");
		ActivityController<QrScanActivity> controller = Robolectric.buildActivity(QrScanActivity.class, intent).setup();
		QrScanActivity activity = controller.get();
		// The PromptWord extra must reach the viewfinder's status text.
		assertEquals("Scan the code", activity.viewfinderView.statusText);
		SurfaceView preview = (SurfaceView) activity.findViewById(ResourceIds2.Id.preview_view);
		// The surface callback is invoked directly with the preview view's holder, and the camera
		// resolution is read after it.
		activity.surfaceCreated(preview.getHolder());
		CameraManager cameraManager = CameraManager.getInstance();
		Point size = cameraManager.configManager.cameraResolution;

		// A frame without a code: the scanner asks for the next frame and goes on.
		byte[] blank = new byte[size.x * size.y * 3 / 2];
		Arrays.fill(blank, (byte) 200);
		shadowOf(cameraManager.camera).invokePreviewCallback(blank);
		long deadline = System.currentTimeMillis() + 10000;
		// Polls for up to 10 s, running main-looper tasks between 10 ms sleeps, because decoding
		// happens off the test's thread.
		while (cameraManager.previewCallback.handler == null && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(cameraManager.previewCallback.handler != null); // the next frame is asked for
		assertFalse(activity.isFinishing());

		shadowOf(cameraManager.camera).invokePreviewCallback(previewFrame(CODE, size.x, size.y));
		deadline = System.currentTimeMillis() + 10000;
		// Same polling, this time until the activity starts finishing.
		while (!activity.isFinishing() && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}

		assertTrue(activity.isFinishing());
		ShadowActivity shadow = shadowOf(activity);
		assertEquals(1, shadow.getResultCode());
		assertEquals(CODE, shadow.getResultIntent().getStringExtra("result"));
		// Winds the activity's lifecycle down after the result has been checked.
		controller.pause().stop().destroy();
	}
}
