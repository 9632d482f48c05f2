/*
 * Decodes a QR code from a binarized image and packs the text, raw bytes, points and metadata into
 * a DecodeResult. Unless the hints contain InteractionMode.IDLE, it scans rows of the black matrix
 * for finder-pattern runs and feeds candidate centers to a Detector. It then trims the candidates
 * to three, lets Detection.Setup build the grid, and passes that grid to QrCodeDecoder. With IDLE,
 * sampleBits instead treats the image as an upright code and samples it module by module. The
 * black matrix is computed once and cached on the source.
 */
package app.res;

import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;

public final class QrCodeReader implements Reader {
    /**
     * One shared zero-length array, returned as the points of every result from the IDLE path.
     */
    private static final ResultPoint[] EMPTY_POINTS = new ResultPoint[0];
    private final QrCodeDecoder decoder = new QrCodeDecoder();

    @Override
    public final DecodeResult decode(BinaryBitmap source, Hashtable hints) throws FormatException, ReaderException, ChecksumException {
        BitMatrix bits;
        DecoderResult decoded;
        ResultPoint[] resultPoints;
        if (hints == null || !hints.containsKey(InteractionMode.IDLE)) {
            BitMatrix matrix;
            // The binarized matrix is built on first use and stored back on source, so later
            // decodes of the same source reuse it.
            if (source.matrix == null) {
                source.matrix = source.binarizer.getBlackMatrix();
            }
            matrix = source.matrix;
            Detection.Setup setup = new Detection.Setup(matrix);
            // The SELECT hint, if present, must be a PageContainer.PageChangeSource, or the cast
            // throws; it is passed to the Detector as its callback.
            setup.callback = hints == null ? null : (PageContainer.PageChangeSource) hints.get(InteractionMode.SELECT);
            BitMatrix matrix2 = setup.matrix;
            PageContainer.PageChangeSource callback = setup.callback;
            Detector detector = new Detector(matrix2, callback);
            // Any ROTATE hint, whatever its value, forces the smallest starting row step.
            boolean tryHarder = hints != null && hints.containsKey(InteractionMode.ROTATE);
            int maxRow = detector.image.height;
            int maxColumn = detector.image.width;
            int rowStep;
            // The row step is height*3/228 in integer math, but never below 3. For example, 456
            // rows give 6, and 200 rows give 2, which is raised to 3.
            if ((rowStep = maxRow * 3 / 228) < 3 || tryHarder) {
                rowStep = 3;
            }
            boolean done = false;
            // Lengths of five alternating runs; currentState indexes the run being counted, with
            // even indices black and odd indices white.
            int[] stateCount = new int[5];
            // Scan rows for runs of black/white modules that form a finder pattern
            for (int row = rowStep - 1; row < maxRow && !done; row += rowStep) {
                stateCount[0] = 0;
                stateCount[1] = 0;
                stateCount[2] = 0;
                stateCount[3] = 0;
                stateCount[4] = 0;
                int currentState = 0;
                for (int column = 0; column < maxColumn; column++) {
                    BitMatrix image = detector.image;
                    // Reads the pixel at (column, row): each row is rowSize ints of 32 bits,
                    // column>>5 picks the int and column&0x1f the bit, and a set bit means black.
                    if ((image.bits[image.rowSize * row + (column >> 5)] >>> (column & 0x1f) & 1) != 0) {
                        // A black pixel after a white run starts the next black run.
                        if ((currentState & 1) == 1) {
                            currentState++;
                        }
                        stateCount[currentState]++;
                    } else if ((currentState & 1) == 0) {
                        if (currentState == 4) {
                            if (Detector.foundPatternCross(stateCount)) {
                                if (detector.handlePossibleCenter(stateCount, row, column)) {
                                    // Once a center is accepted, rows are scanned every 2 pixels.
                                    rowStep = 2;
                                    if (detector.hasSkipped) {
                                        // After a skip has happened, scanning ends only when the
                                        // detector reports several confirmed centers.
                                        done = detector.haveMultiplyConfirmedCenters();
                                    } else {
                                        // rowSkip is taken from the first two candidates seen at
                                        // least twice, as (|dx| - |dy|) / 2, and is 0 otherwise.
                                        // For example, centers at (100,100) and (300,110) give
                                        // (200 - 10) / 2 = 95.
                                        int rowSkip;
                                        skip: {
                                            int size;
                                            if ((size = detector.possibleCenters.size()) > 1) {
                                                ResultPoint firstConfirmed = null;
                                                for (int k = 0; k < size; k++) {
                                                    FinderPattern center = (FinderPattern) detector.possibleCenters.elementAt(k);
                                                    if (center.count >= 2) {
                                                        if (firstConfirmed != null) {
                                                            detector.hasSkipped = true;
                                                            rowSkip = (int) (Math.abs(firstConfirmed.x - center.x)
                                                                    - Math.abs(firstConfirmed.y - center.y)) / 2;
                                                            break skip;
                                                        }
                                                        firstConfirmed = center;
                                                    }
                                                }
                                            }
                                            rowSkip = 0;
                                        }
                                        // When rowSkip exceeds the middle black run, row jumps
                                        // ahead by that difference less 2. Setting column to its
                                        // last index ends this row, and the outer loop then adds
                                        // rowStep.
                                        if (rowSkip > stateCount[2]) {
                                            row += rowSkip - stateCount[2] - 2;
                                            column = maxColumn - 1;
                                        }
                                    }
                                    // All counts restart after a center is handled, so the next
                                    // pattern on the row is measured from scratch.
                                    currentState = 0;
                                    stateCount[0] = 0;
                                    stateCount[1] = 0;
                                    stateCount[2] = 0;
                                    stateCount[3] = 0;
                                    stateCount[4] = 0;
                                } else {
                                    // The five runs were not accepted. The last three become the
                                    // first three of a new sequence, and counting resumes in run 3
                                    // with this white pixel counted as 1.
                                    stateCount[0] = stateCount[2];
                                    stateCount[1] = stateCount[3];
                                    stateCount[2] = stateCount[4];
                                    stateCount[3] = 1;
                                    stateCount[4] = 0;
                                    currentState = 3;
                                }
                            } else {
                                stateCount[0] = stateCount[2];
                                stateCount[1] = stateCount[3];
                                stateCount[2] = stateCount[4];
                                stateCount[3] = 1;
                                stateCount[4] = 0;
                                currentState = 3;
                            }
                        } else {
                            currentState++;
                            stateCount[currentState]++;
                        }
                    } else {
                        // The pixel has the same color as the current run, so that run grows.
                        stateCount[currentState]++;
                    }
                }
                // A pattern that reaches the right edge never meets a closing white pixel, so the
                // row's final counts are tested here. On success, the row step becomes the first
                // run's length.
                if (Detector.foundPatternCross(stateCount) && detector.handlePossibleCenter(stateCount, row, maxColumn)) {
                    rowStep = stateCount[0];
                    if (detector.hasSkipped) {
                        done = detector.haveMultiplyConfirmedCenters();
                    }
                }
            }
            int size;
            // Three finder patterns are needed to locate a QR code, so fewer candidates means
            // failure.
            if ((size = detector.possibleCenters.size()) < 3) {
                throw ReaderException.getInstance();
            }
            // Drop candidates whose module size is far from the average
            if (size > 3) {
                float totalModuleSize = 0.0F;
                float squaredSum = 0.0F;
                for (int k = 0; k < size; k++) {
                    float moduleSize = ((FinderPattern) detector.possibleCenters.elementAt(k)).estimatedModuleSize;
                    totalModuleSize += moduleSize;
                    squaredSum += moduleSize * moduleSize;
                }
                float average = totalModuleSize / size;
                // Population standard deviation, taken as the square root of the mean of squares
                // minus the squared mean.
                float stdDev = (float) Math.sqrt(squaredSum / size - average * average);
                Collections.sort(detector.possibleCenters, new Detector.DeviationComparator(average));
                // The limit is the larger of 20% of the average and the standard deviation. For
                // example, an average of 4.0 and a deviation of 0.5 give 0.8, so a 5.0 candidate
                // is dropped.
                float limit = Math.max(0.2F * average, stdDev);
                // Removal stops once only three candidates remain, and k-- revisits the index that
                // the next element shifted into.
                for (int k = 0; k < detector.possibleCenters.size() && detector.possibleCenters.size() > 3; k++) {
                    if (Math.abs(((FinderPattern) detector.possibleCenters.elementAt(k)).estimatedModuleSize - average) > limit) {
                        detector.possibleCenters.removeElementAt(k);
                        k--;
                    }
                }
            }
            // Keep the three candidates closest to the average module size
            if (detector.possibleCenters.size() > 3) {
                float totalModuleSize = 0.0F;
                for (int k = 0; k < detector.possibleCenters.size(); k++) {
                    totalModuleSize += ((FinderPattern) detector.possibleCenters.elementAt(k)).estimatedModuleSize;
                }
                // The average is recomputed over the survivors of the filter above before they are
                // ranked.
                float average = totalModuleSize / detector.possibleCenters.size();
                Collections.sort(detector.possibleCenters, new Detector.CenterComparator(average));
                detector.possibleCenters.setSize(3);
            }
            // Exactly three candidates remain here, so indices 0 to 2 are always present.
            FinderPattern[] patterns = {(FinderPattern) detector.possibleCenters.elementAt(0), (FinderPattern) detector.possibleCenters.elementAt(1), (FinderPattern) detector.possibleCenters.elementAt(2)};
            ResultPoint.orderBestPatterns(patterns);
            // The object from setup.process supplies the sampled grid in layout and the located
            // points in items.
            DisplayUtil detectionResult = setup.process(new Detection.PatternInfo(patterns));
            decoded = decoder.decode(detectionResult.layout, hints);
            resultPoints = detectionResult.items;
        } else {
            if (source.matrix == null) {
                source.matrix = source.binarizer.getBlackMatrix();
            }
            bits = sampleBits(source.matrix);
            decoded = decoder.decode(bits, hints);
            resultPoints = EMPTY_POINTS;
        }
        String text = decoded.text;
        byte[] rawBytes = decoded.rawBytes;
        BarcodeFormat barcodeFormat = BarcodeFormat.QR_CODE;
        DecodeResult result = new DecodeResult(text, rawBytes, resultPoints, barcodeFormat);
        // The metadata table is created only when first needed, so a result with neither byte
        // segments nor an error-correction level keeps null metadata.
        if (decoded.byteSegments != null) {
            DecodeHintType decodeHintType = DecodeHintType.BYTE_SEGMENTS;
            Vector vector = decoded.byteSegments;
            if (result.metadata == null) {
                result.metadata = new Hashtable(3);
            }
            result.metadata.put(decodeHintType, vector);
        }
        if (decoded.ecLevel != null) {
            DecodeHintType levelType = DecodeHintType.ERROR_CORRECTION_LEVEL;
            // The error-correction level is stored in its string form.
            String ecLevel = decoded.ecLevel.toString();
            if (result.metadata == null) {
                result.metadata = new Hashtable(3);
            }
            result.metadata.put(levelType, ecLevel);
        }
        return result;
    }

    /**
     * Samples an upright, unrotated code. It finds the first black pixel from the top left and
     * measures module size along the diagonal. It then finds the right edge on that row, derives
     * the grid dimension and reads the center of each module into a new square matrix.
     */
    public static BitMatrix sampleBits(BitMatrix image) throws ReaderException {
        int height = image.height;
        int width = image.width;
        int min = Math.min(height, width);
        int[] topLeftOnBit = image.getTopLeftOnBit();
        if (topLeftOnBit == null) {
            throw ReaderException.getInstance();
        }
        int x = topLeftOnBit[0];
        int y = topLeftOnBit[1];
        // Walk the diagonal until the first white module to find the module size
        while (x < min && y < min && (image.bits[image.rowSize * y + (x >> 5)] >>> (x & 0x1f) & 1) != 0) {
            x++;
            y++;
        }
        // Reaching min means the diagonal never met a white pixel inside the image.
        if (x == min || y == min) {
            throw ReaderException.getInstance();
        }
        // The diagonal black run is one module. For example, a top-left pixel at (10,10) with the
        // first white pixel at (14,14) gives a module size of 4.
        int moduleSize = x - topLeftOnBit[0];
        if (moduleSize == 0) {
            throw ReaderException.getInstance();
        }
        int right = width - 1;
        // Moves left along row y from the last column to the rightmost black pixel.
        while (right > x && (image.bits[image.rowSize * y + (right >> 5)] >>> (right & 0x1f) & 1) == 0) {
            right--;
        }
        if (right <= x) {
            throw ReaderException.getInstance();
        }
        // right becomes the exclusive end of the code on this row.
        right++;
        if ((right - x) % moduleSize != 0) {
            throw ReaderException.getInstance();
        } else {
            // The span from x to right covers all modules but the first. For example, x=14,
            // right=94 and a module size of 4 give 80/4 + 1 = 21.
            int dimension = ((right - x) / moduleSize) + 1;
            // Stepping back half a module from x lands on the center of the first module. For
            // example, x=14 and a nudge of 2 give left=12, inside module 10..13.
            int nudge = moduleSize == 1 ? 1 : moduleSize >> 1;
            int left = x - nudge;
            int top = y - nudge;
            // The last sample in each direction must fall inside the image, or the bit reads below
            // would run past the matrix.
            if (((dimension - 1) * moduleSize) + left >= width || ((dimension - 1) * moduleSize) + top >= height) {
                throw ReaderException.getInstance();
            }
            BitMatrix bitMatrix = new BitMatrix(dimension);
            for (int row = 0; row < dimension; row++) {
                int rowOffset = top + (row * moduleSize);
                for (int column = 0; column < dimension; column++) {
                    int columnOffset = left + (column * moduleSize);
                    if ((image.bits[image.rowSize * rowOffset + (columnOffset >> 5)] >>> (columnOffset & 0x1f) & 1) != 0) {
                        // Copies a black sample into the new matrix using the same row and 32-bit
                        // word layout.
                        bitMatrix.bits[bitMatrix.rowSize * row + (column >> 5)] |= 1 << (column & 0x1f);
                    }
                }
            }
            return bitMatrix;
        }
    }

    /**
     * Does nothing: the only state kept between decodes is the decoder instance.
     */
    @Override
    public final void reset() {
    }
}
