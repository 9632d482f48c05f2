package app.res;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Draws a bitmap in an area of the canvas.
 */
public final class BitmapUtils {

	/** Draws bitmap into the width x height area at the canvas origin, scaled to fill it. */
	public static void drawBitmap(Canvas canvas, Bitmap bitmap, int width, int height) {
		canvas.drawBitmap(bitmap, null, new Rect(0, 0, width, height), null);
	}
}
