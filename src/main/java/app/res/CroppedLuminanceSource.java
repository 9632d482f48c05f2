/*
 * Exposes a rectangular window of a row-major, one-byte-per-pixel grey buffer as a luminance
 * source without copying the buffer up front. Each read offsets into the shared array at
 * top*dataWidth+left: getRow copies one row out, getMatrix copies the whole window, and toBitmap
 * expands the window into an opaque ARGB Bitmap.
 */
package app.res;

import android.graphics.Bitmap;

public final class CroppedLuminanceSource extends LuminanceSource
{
  private final byte[] pixels;
  private final int dataWidth;
  private final int dataHeight;
  private final int left;
  private final int top;

  public CroppedLuminanceSource(byte[] data, int dataWidth, int dataHeight, int left, int top, int width, int height)
  {
    super(width, height);
    // Requires left+width ≤ dataWidth and top+height ≤ dataHeight; for example, data 640 wide with
    // left 600 and width 100 is rejected.
    if ((left + width > dataWidth) || (top + height > dataHeight))
      throw new IllegalArgumentException("Crop rectangle does not fit within image data.");

    // The array is kept by reference, so later writes to data show through every read.
    this.pixels = data;
    this.dataWidth = dataWidth;
    this.dataHeight = dataHeight;
    this.left = left;
    this.top = top;
  }

  @Override
  public final byte[] getRow(int y, byte[] row)
  {
    if ((y < 0) || (y >= this.height))
      throw new IllegalArgumentException("Requested row is outside the image: " + y);
    int i = this.width;
    // The caller's buffer is reused when it is long enough; otherwise a new row of exactly width
    // bytes is allocated.
    if ((row == null) || (row.length < i))
      row = new byte[i];
    // For example, y 2, top 10, dataWidth 640 and left 5 give (2+10)*640+5 = 7685.
    int j = (y + this.top) * this.dataWidth + this.left;
    System.arraycopy(this.pixels, j, row, 0, i);
    return row;
  }

  @Override
  public final byte[] getMatrix()
  {
    int i = this.width;
    int j = this.height;
    // When the window covers the whole data, the backing array itself is returned, so writing into
    // it alters this source.
    if ((i == this.dataWidth) && (j == this.dataHeight))
      return this.pixels;
    int k = i * j;
    byte[] matrix = new byte[k];
    int m = this.top * this.dataWidth + this.left;
    // A full-width window has contiguous rows, so a single copy moves all width*height bytes.
    if (i == this.dataWidth) {
      System.arraycopy(this.pixels, m, matrix, 0, k);
    }
    else {
      byte[] source = this.pixels;
      for (int n = 0; n < j; n++)
      {
        java.lang.System.arraycopy(source, m, matrix, n * i, i);
        m += this.dataWidth;
      }
    }
    return matrix;
  }

  public final Bitmap toBitmap()
  {
    int i = this.width;
    int j = this.height;
    int k = i * j;
    int[] argbPixels = new int[k];
    byte[] source = this.pixels;
    int m = this.top * this.dataWidth + this.left;
    int n = 0;
    while (n < j)
    {
      int i1 = n * i;
      for (int i2 = 0; i2 < i; i2++)
      {
        // Masking turns the signed byte -128 into 128 (0x80); 128 times 65793 (0x010101) is
        // 0x808080, so the pixel becomes 0xFF808080.
        int i3 = source[(m + i2)] & 0xFF;
        // grey value copied into R, G and B with full alpha
        argbPixels[(i1 + i2)] = (0xFF000000 | i3 * 65793);
      }
      m += this.dataWidth;
      n++;
    }
    Bitmap bitmap = Bitmap.createBitmap(i, j, Bitmap.Config.ARGB_8888);
    bitmap.setPixels(argbPixels, 0, i, 0, 0, i, j);
    return bitmap;
  }
}
