/*
 * Masks off the old alpha and ORs in the new: applyOpacity(0xFF112233, 128) gives 0x80112233, and
 * opacity 256 becomes 0.
 */
package app.res;

/**
 * Colour arithmetic for the drawing shapes.
 */
public final class ColorHelper {

	/**
	 * Returns color with its alpha replaced by opacity (0 to 255).
	 */
	public static int applyOpacity(int color, int opacity) {
		return (color & 0x00FFFFFF) | ((opacity & 0xFF) << 24);
	}
}
