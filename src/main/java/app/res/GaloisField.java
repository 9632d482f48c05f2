/*
 * Provides arithmetic in a 256-element field of characteristic 2, using exponent and logarithm
 * tables built for one of two fixed reduction polynomials, each kept as a shared static instance.
 * The constructor fills both tables and the zero and one constants. Multiply turns a product into
 * a lookup on summed logarithms, addOrSubtract is a plain XOR, and buildMonomial wraps a
 * coefficient in an AppResources3 tied to this field.
 */
package app.res;

public final class GaloisField {
    public final int[] expTable;
    public final int[] logTable;
    public final AppResources3 zero;
    public final AppResources3 one;
    public static final GaloisField fieldPoly285;
    public static final GaloisField fieldPoly301;

    public static int addOrSubtract(final int n, final int n2) {
        return n ^ n2;
    }

    private GaloisField(final int n) {
        this.expTable = new int[256];
        this.logTable = new int[256];
        // build exponent and logarithm tables for the given primitive polynomial
        int x = 1;
        for (int i = 0; i < 256; ++i) {
            this.expTable[i] = x;
            x <<= 1;
            if (x >= 256) {
                x ^= n;
            }
        }
        for (int j = 0; j < 255; ++j) {
            this.logTable[this.expTable[j]] = j;
        }
        this.zero = new AppResources3(this, new int[] { 0 });
        this.one = new AppResources3(this, new int[] { 1 });
    }

    /**
     * Builds a monomial of degree n: the array holds the coefficient first, followed by n zeros. A
     * zero coefficient returns the shared zero, and a negative degree throws.
     */
    public final AppResources3 buildMonomial(final int n, final int n2) {
        if (n < 0) {
            throw new IllegalArgumentException();
        }
        if (n2 == 0) {
            return this.zero;
        }
        final int[] array = new int[n + 1];
        array[0] = n2;
        return new AppResources3(this, array);
    }

    public final int multiply(final int n, final int n2) {
        if (n == 0 || n2 == 0) {
            return 0;
        }
        // Summed logarithms can reach 254 + 254 = 508; (sum & 0xFF) + (sum >>> 8) folds the sum
        // below 255. For example, a sum of 300 gives 44 + 1 = 45, which is 300 - 255.
        final int sum = this.logTable[n] + this.logTable[n2];
        return this.expTable[(sum & 0xFF) + (sum >>> 8)];
    }

    static {
        fieldPoly285 = new GaloisField(285);
        fieldPoly301 = new GaloisField(301);
    }
}
