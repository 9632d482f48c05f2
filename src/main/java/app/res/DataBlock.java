/*
 * Splits an interleaved codeword stream into its blocks. deinterleave sizes one DataBlock per
 * block from the version's block groups, each array holding its data codewords followed by
 * codewordsPerBlock error-correction codewords. It then deals the raw codewords round-robin across
 * the blocks: all but the last data byte, then the last data byte, then the correction bytes.
 * dataCount tells callers where the data ends.
 */
package app.res;

final class DataBlock {
    final int dataCount;
    final byte[] data;

    static DataBlock[] deinterleave(byte[] rawCodewords, Version version) {
        Version.ECBlocks ecBlocks = version.ecBlocks;
        Version.ECB[] blockGroups = ecBlocks.blocks;
        int totalBlocks = 0;

        for(int i = 0; i < blockGroups.length; ++i) {
            totalBlocks += blockGroups[i].count;
        }

        DataBlock[] result = new DataBlock[totalBlocks];
        int blockCount = 0;

        for(int i = 0; i < blockGroups.length; ++i) {
            Version.ECB group = blockGroups[i];

            for(int j = 0; j < group.count; ++j) {
                int dataCapacity = group.dataCapacity;
                int blockLength = ecBlocks.codewordsPerBlock + dataCapacity;
                result[blockCount++] = new DataBlock(dataCapacity, new byte[blockLength]);
            }
        }

        // Block 0 sets the data length for every block, so at least one block must exist. Example:
        // two blocks of 3 data and 2 correction codewords take raw 0..5 as data, alternating b0
        // and b1, then raw 6..9 as correction bytes.
        int dataLength = result[0].data.length - ecBlocks.codewordsPerBlock;
        int sharedLength = dataLength - 1;
        int offset = 0;

        for(int i = 0; i < sharedLength; ++i) {
            for(int j = 0; j < blockCount; ++j) {
                result[j].data[i] = rawCodewords[offset++];
            }
        }

        // dimension 24 fills only the first 8 blocks here; the others are shifted back by one below
        boolean special;
        if(version.dimension == 24) {
            special = true;
        } else {
            special = false;
        }

        int longerBlocks = special ? 8 : blockCount;

        for(int j = 0; j < longerBlocks; ++j) {
            result[j].data[dataLength - 1] = rawCodewords[offset++];
        }

        int length = result[0].data.length;

        for(int i = dataLength; i < length; ++i) {
            for(int j = 0; j < blockCount; ++j) {
                int jOffset = special ? (j + 8) % blockCount : j;
                int index = special && jOffset > 7 ? i - 1 : i;
                result[jOffset].data[index] = rawCodewords[offset++];
            }
        }

        // Every raw codeword must be used exactly once. A longer input throws here, and a shorter
        // one fails earlier on an array index.
        if(offset != rawCodewords.length) {
            throw new IllegalArgumentException();
        } else {
            return result;
        }
    }

    private DataBlock(int dataCount, byte[] data) {
        this.dataCount = dataCount;
        this.data = data;
    }
}
