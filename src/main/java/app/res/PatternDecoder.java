/*
 * Holds scratch arrays and helper routines for a OneDReader subclass. The counter and sum arrays
 * are fields, so their contents persist on the instance between calls. incrementMaxIndex and
 * decrementMinIndex adjust the counter whose paired sum is largest or smallest, findBestMatch
 * picks a table row by pattern variance, and isValidRatio screens a width pattern.
 */
package app.res;

public abstract class PatternDecoder
        extends OneDReader {
    /**
     * A fixed-size scratch array that belongs to this instance and keeps its contents between
     * calls.
     */
    protected final int[] startCounters = new int[4];

    protected final int[] decodeCounters = new int[8];

    protected final float[] patternSums = new float[4];

    protected final float[] patternVariances = new float[4];

    protected final int[] endCounters = new int[4];
    protected final int[] lastCounters = new int[4];

    protected PatternDecoder() {
    }

    protected static void incrementMaxIndex(int[] array, float[] sums) {
        float maxSum = sums[0];
        int maxIndex = 0;
        // Only a strictly larger sum replaces the current one, so ties keep the lowest index; for
        // example, sums {1,3,3,2} increment array[1].
        for (int i = 1; i < array.length; ++i) {
            if (sums[i] > maxSum) {
                maxSum = sums[i];
                maxIndex = i;
            }
        }
        array[maxIndex] = (array[maxIndex] + 1);
    }

    protected static int findBestMatch(int[] counters, int[][] matchTables) throws ReaderException {
        for (int i = 0; i < matchTables.length; i++) {
            // The first row scoring below 51 is chosen, even if a later row would score lower.
            if (patternMatchVariance(counters, matchTables[i], 102) < 51)
                return i;
        }
        throw ReaderException.getInstance();
    }

    protected static void decrementMinIndex(int[] array, float[] sums) {
        {
            float minSum = sums[0];
            int minIndex = 0;
            // Ties keep the lowest index; for example, sums {2,1,1} decrement array[1].
            for (int i = 1; i < array.length; ++i) {
                if (sums[i] < minSum) {
                    minSum = sums[i];
                    minIndex = i;
                }
            }
            array[minIndex] = (array[minIndex] - 1);
            return;
        }
    }

    protected static boolean isValidRatio(int[] patternSum) {
        // share of the first two elements in the sum of the first four
        int firstTwo = patternSum[0] + patternSum[1];
        int sum = firstTwo + patternSum[2] + patternSum[3];

        // For example, {5,5,1,1} gives 10/12 ≈ 0.833, which is in range, and max 5 < 10*1, so the
        // result is true. An all-zero sum gives 0f/0 = NaN, which fails both comparisons and
        // returns false.
        float ratio = (float) firstTwo / sum;
        if ((0.7916667F <= ratio) && (ratio <= 0.89285713F)) {
            int min = Integer.MAX_VALUE;
            int max = Integer.MIN_VALUE;

            // Min and max are taken over every element, not just the first four.
            for (int i = 0; i < patternSum.length; i++) {
                int value = patternSum[i];
                if (value > max)
                    max = value;
                if (value < min)
                    min = value;
            }

            return max < 10 * min;
        }

        return false;
    }
}
