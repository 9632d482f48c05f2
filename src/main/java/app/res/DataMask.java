package app.res;

/**
 * <p>The data mask patterns of a QR Code, one implementation per mask reference. Each tells
 * whether the module at a position is masked, so that the masking can be reversed.</p>
 */
public abstract class DataMask {

  /**
   * The private constructor keeps the eight nested masks the only implementations.
   */
  private DataMask() {
  }

  /**
   * Returns the data mask for the given mask reference, 0 to 7.
   */
  public static DataMask forMask(int mask) {
    if (mask < 0 || mask > 7) {
      throw new IllegalArgumentException();
    }
    // Masks hold no state, so one shared instance per reference is handed out.
    return MASKS[mask];
  }

  /**
   * i is the x and j the y of the class comments; swapping them changes the answer for masks 001,
   * 010 and 100.
   */
  public abstract boolean isMasked(int i, int j);

  /**
   * Array order must follow the reference bits, so index 5 is mask 101.
   */
  private static final DataMask[] MASKS = new DataMask[] {
		  new DataMask000(), new DataMask001(), new DataMask010(), new DataMask011(),
		  new DataMask100(), new DataMask101(), new DataMask110(), new DataMask111()
  };

  /** 000: mask bits for which (x + y) % 2 == 0 
  */
  private static final class DataMask000 extends DataMask {
	  @Override
	  public final boolean isMasked(int i, int j) {
		  return ((i + j) % 2) == 0;
	  }
  }

  /** 001: mask bits for which x is even
  */
  private static final class DataMask001 extends DataMask {
	  @Override
	  public final boolean isMasked(int i, int j) {
		  return (i % 2) == 0;
	  }
  }

  /** 010: mask bits for which y % 3 == 0 */
  private static final class DataMask010 extends DataMask {
	  @Override
	  public final boolean isMasked(int i, int j) {
		  return j % 3 == 0;
	  }
  }

  /** 011: mask bits for which (x + y) % 3 == 0 */
  private static final class DataMask011 extends DataMask {
	  @Override
	  public final boolean isMasked(int i, int j) {
		  return (i + j) % 3 == 0;
	  }
  }

  /** 100: mask bits for which (x / 2 + y / 3) % 2 == 0 */
  private static final class DataMask100 extends DataMask {
	  @Override
	  public final boolean isMasked(int i, int j) {
		  // For non-negative i, i >>> 1 equals i / 2; i=5, j=7 gives 2 + 2 = 4, even, so masked.
		  return (((i >>> 1) + (j / 3)) % 2) == 0;
	  }
  }

  /** 101: mask bits for which xy % 2 + xy % 3 == 0 */
  private static final class DataMask101 extends DataMask {
	  @Override
	  public final boolean isMasked(int i, int j) {
		  int temp = i * j;
		  // Both terms are non-negative, so the sum is zero only when i*j is a multiple of 6; i=2,
		  // j=3 is masked.
		  return (temp & 1) + (temp % 3) == 0;
	  }
  }

  /** 110: mask bits for which (xy % 2 + xy % 3) % 2 == 0 */
  private static final class DataMask110 extends DataMask {
	  @Override
	  public final boolean isMasked(int i, int j) {
		  int temp = i * j;
		  return (((temp % 2) + (temp % 3)) % 2) == 0;
	  }
  }

  /** 111: mask bits for which ((x+y)%2 + xy%3) % 2 == 0 */
  private static final class DataMask111 extends DataMask {
	  @Override
	  public final boolean isMasked(int i, int j) {
		  // For i=1, j=2: (3 % 2) + (2 % 3) = 3, odd, so not masked.
		  return ((((i + j) % 2) + ((i * j) % 3)) % 2) == 0;
	  }
  }

}
