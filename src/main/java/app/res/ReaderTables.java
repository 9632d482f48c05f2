/*
 * Holds constant pattern tables and per-instance scratch buffers for a reader.
 */
package app.res;

final class ReaderTables {
    static final int[] startPattern = new int[]{1, 1, 2};

    static final int[] parityWidths = new int[]{24, 20, 18, 17, 12, 6, 3, 10, 9, 5};

    final int[] counters = new int[4];

    final StringBuffer resultText = new StringBuffer();

}
