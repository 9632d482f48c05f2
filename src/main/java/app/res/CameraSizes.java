/*
 * Keeps the largest area by width times height; an empty list gives null.
 */
package app.res;

import android.hardware.Camera.Size;

import java.util.ArrayList;

/**
 * Picks the size CameraActivity uses from a camera's supported preview (or picture) sizes: the one
 * with the most pixels, the first of equals.
 */
public final class CameraSizes {

	public static Size choose(ArrayList<Size> sizes) {
		Size best = null;
		for (Size size : sizes) {
			// Strict comparison keeps the first of equal areas: 640x480 stays ahead of a later
			// 480x640.
			if (best == null || size.width * size.height > best.width * best.height) {
				best = size;
			}
		}
		return best;
	}
}
