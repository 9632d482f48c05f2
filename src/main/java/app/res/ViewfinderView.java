/*
 * Draws the scanner overlay on every draw. getFrame recomputes the centred square from the current
 * view size. onDraw masks around the square, outlines it, writes statusText and draws the result
 * points, then schedules the next draw 100 ms later. The decoder side adds points to
 * possibleResultPoints. Each draw takes that vector, puts a new one in its place for later points,
 * and keeps the old one for one more, smaller draw.
 */
package app.res;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.Vector;

/**
 * Lies over the camera preview of the QR scanner: darkens all but a frame in the middle, draws the
 * prompt (statusText) below the frame and the points the decoder found (possibleResultPoints,
 * filled from the decode thread), and redraws itself a few times a second.
 */
public final class ViewfinderView extends View {

	private static final long ANIMATION_DELAY = 100L;
	private static final int MASK_COLOR = 0x60000000;
	private static final int FRAME_COLOR = Color.WHITE;
	private static final int POINT_COLOR = 0xC0FFFF00;
	private static final int MIN_FRAME_SIZE = 240;
	private static final int MAX_FRAME_SIZE = 480;

	public String statusText;
	public Vector possibleResultPoints = new Vector(5);
	private Vector lastPossibleResultPoints;
	private final Paint paint;
	private final Rect frame = new Rect();

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	/** A square of three quarters of the shorter side (240 to 480 pixels, within the view), centred. */
	private Rect getFrame() {
		int width = getWidth();
		int height = getHeight();
		// For example, a 1080 × 1920 view gives 810, capped to 480, so the frame runs from 300,
		// 720 to 780, 1200. A 200 × 300 view gives 150, raised to 240, then cut to 200 so it fits.
		int size = Math.min(width, height) * 3 / 4;
		size = Math.min(Math.max(size, MIN_FRAME_SIZE), MAX_FRAME_SIZE);
		size = Math.min(size, Math.min(width, height));
		int left = (width - size) / 2;
		int top = (height - size) / 2;
		frame.set(left, top, left + size, top + size);
		return frame;
	}

	@Override
	public void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		Rect frame = getFrame();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(MASK_COLOR);
		// Four masked bands cover the areas above, left of, right of and below the frame; the +1
		// leaves the frame's right and bottom edges unmasked.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
		canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
		canvas.drawRect(0, frame.bottom + 1, width, height, paint);
		paint.setColor(FRAME_COLOR);
		// A two-pixel white border drawn inside the frame's edges.
		canvas.drawRect(frame.left, frame.top, frame.right + 1, frame.top + 2, paint);
		canvas.drawRect(frame.left, frame.top + 2, frame.left + 2, frame.bottom - 1, paint);
		canvas.drawRect(frame.right - 1, frame.top, frame.right + 1, frame.bottom - 1, paint);
		canvas.drawRect(frame.left, frame.bottom - 1, frame.right + 1, frame.bottom + 1, paint);
		if (statusText != null) {
			paint.setTextSize(frame.width() / 16f);
			paint.setTextAlign(Paint.Align.CENTER);
			// The text size is a sixteenth of the frame's width, and the baseline sits two text
			// heights below the frame.
			canvas.drawText(statusText, width / 2f, frame.bottom + paint.getTextSize() * 2, paint);
		}
		Vector currentPossible = possibleResultPoints;
		Vector currentLast = lastPossibleResultPoints;
		// Points found since the last draw show at radius 6, and one draw later at radius 3 in the
		// masked colour. When nothing new has arrived, the older batch is still drawn once and
		// then dropped.
		if (currentPossible.isEmpty()) {
			lastPossibleResultPoints = null;
		} else {
			possibleResultPoints = new Vector(5);
			lastPossibleResultPoints = currentPossible;
			paint.setColor(POINT_COLOR);
			drawPoints(canvas, currentPossible, 6.0f);
		}
		if (currentLast != null) {
			paint.setColor(POINT_COLOR & 0x80FFFFFF);
			drawPoints(canvas, currentLast, 3.0f);
		}
		postInvalidateDelayed(ANIMATION_DELAY);
	}

	/** Draws points of the preview frame where they show on this view, which covers the preview. */
	private void drawPoints(Canvas canvas, Vector points, float radius) {
		CameraManager cameraManager = CameraManager.getInstance();
		Point preview = cameraManager == null ? null : cameraManager.configManager.cameraResolution;
		// For example, a 640 × 480 preview on a 1280 × 960 view scales by 2, so point (100, 50) is
		// drawn at (200, 100); without a camera resolution, points are drawn unscaled.
		float scaleX = preview == null ? 1.0f : (float) getWidth() / preview.x;
		float scaleY = preview == null ? 1.0f : (float) getHeight() / preview.y;
		for (int i = 0; i < points.size(); i++) {
			ResultPoint point = (ResultPoint) points.elementAt(i);
			canvas.drawCircle(point.x * scaleX, point.y * scaleY, radius, paint);
		}
	}
}
