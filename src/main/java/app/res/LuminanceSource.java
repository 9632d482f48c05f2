package app.res;

/**
 * Grey values of an image, one byte per pixel (0 black to 255 white), read a row or the whole
 * image at a time.
 */
public abstract class LuminanceSource {

	public final int width;
	public final int height;

	protected LuminanceSource(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/** Returns row y; row is filled and returned when it is long enough, else a new array. */
	public abstract byte[] getRow(int y, byte[] row);

	/** Returns all rows, width bytes each, top row first. */
	public abstract byte[] getMatrix();
}
