/*
 * Decodes a grid of bits into data. It reads the raw codewords, splits them into blocks with
 * DataBlock.deinterleave, corrects each block with decoder and hands the joined data codewords to
 * DecodedData.fromBytes.
 */
package app.res;

public final class QrDecoder {
    private final AppResources3.Dimens decoder = new AppResources3.Dimens(GaloisField.fieldPoly301);

    /**
     * Reads codewords, splits them into blocks, corrects each block and joins the data codewords
     * interleaved again, codeword k of block i going to k * (number of blocks) + i.
     */
    public final DecoderResult decodeBits(BitMatrix bits) throws FormatException, ChecksumException {
        AppResources3.QrMatrixReader parser = new AppResources3.QrMatrixReader(bits);
        Version version;
        if(parser.version != null) {
            // The version read from the grid is preferred; otherwise it is looked up from the
            // dimension of the square grid.
            version = parser.version;
        } else {
            int dimension = bits.dimension;
            version = Version.forDimensions(dimension, dimension);
        }

        DataBlock[] blocks = DataBlock.deinterleave(parser.extractBytes(), version);
        int totalBytes = 0;

        for(int i = 0; i < blocks.length; ++i) {
            totalBytes += blocks[i].dataCount;
        }

        byte[] resultBytes = new byte[totalBytes];

        for(int i = 0; i < blocks.length; ++i) {
            DataBlock block = blocks[i];
            byte[] blockBytes = block.data;
            int numDataCodewords = block.dataCount;
            // Correction runs before copying, so the result holds the corrected data codewords.
            this.correctErrors(blockBytes, numDataCodewords);

            for(int j = 0; j < numDataCodewords; ++j) {
                resultBytes[j * blocks.length + i] = blockBytes[j];
            }
        }

        return DecodedData.fromBytes(resultBytes);
    }

    private void correctErrors(byte[] codewordBytes, int numDataCodewords) throws ChecksumException {
        int length = codewordBytes.length;
        int[] codewords = new int[length];

        for(int i = 0; i < length; ++i) {
            // Masking with 255 turns signed bytes into 0..255, so the byte -1 becomes 255.
            codewords[i] = codewordBytes[i] & 255;
        }

        int numEcCodewords = codewordBytes.length - numDataCodewords;
        try {
            this.decoder.decode(codewords, numEcCodewords);
        } catch (ReedSolomonException e) {
            // A correction failure is reported as a ChecksumException.
            throw ChecksumException.getChecksumInstance();
        }

        // Only the data codewords are written back, so any change decode made to them in codewords
        // reaches the caller's block.
        for(int i = 0; i < numDataCodewords; ++i) {
            codewordBytes[i] = (byte)codewords[i];
        }

    }
}
