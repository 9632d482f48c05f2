package app.res;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Draws a bitmap in an area of the canvas.
 */
public final class BitmapUtils {

	/**
	 * Draws bitmap centred in the width x height area at the canvas origin; a bitmap larger than
	 * the area starts at its edge.
	 */
	public static void drawBitmap(Canvas canvas, Bitmap bitmap, int width, int height) {
		int left = Math.max(0, (width - bitmap.getWidth()) / 2);
		int top = Math.max(0, (height - bitmap.getHeight()) / 2);
		canvas.drawBitmap(bitmap, left, top, null);
	}
}
