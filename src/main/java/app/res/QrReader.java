package app.res;

import java.util.Hashtable;

/**
 * Detects and decodes a barcode in an image.
 */
public final class QrReader implements Reader {

  private static final ResultPoint[] EMPTY_POINTS = new ResultPoint[0];

  private final QrDecoder2 decoder = new QrDecoder2();

  /**
   * Locates and decodes a barcode in an image.
   * 
   * @return the decoded text and bytes together with the symbol's points
   * @throws ReaderException if no symbol can be located
   * @throws FormatException if the symbol cannot be decoded
   */
  @Override
  public final DecodeResult decode(BinaryBitmap image, Hashtable hints)
      throws FormatException, ReaderException {
	  DecoderResult decoderResult;
      ResultPoint[] points;
      // With the IDLE hint no symbol location is done, so no points can be reported for the
      // result.
      if (hints != null && hints.containsKey(InteractionMode.IDLE)) {
    	  // the image is sampled as it is, without locating the symbol first
    	  if (image.matrix == null) {
    		  image.matrix = image.binarizer.getBlackMatrix();
    	  }
    	  decoderResult = QrDecoder2.decode(QrCodeReader.sampleBits(image.matrix));
    	  points = EMPTY_POINTS;
      } else {
    	  Pdf417Detector detector = new Pdf417Detector(image);
    	  BitMatrix bits;
    	  {
    		  BinaryBitmap bin = detector.image;
    		  if (bin.matrix == null) {
    			  bin.matrix = bin.binarizer.getBlackMatrix();
    	  }
    		  bits = bin.matrix;        
    	  }
    	  // The strict finder search runs first and the loose one only when it finds nothing; the
    	  // two orderings differ only in the flag passed.
    	  ResultPoint[] vertices = Pdf417Detector.findFinderPatterns(bits);
    	  if (vertices == null) {
    		  vertices = Pdf417Detector.findFinderPatternsLoose(bits);
    		  if (vertices != null) {
    			  Pdf417Detector.orderPoints(vertices, true);
    	  }
    	  } else {
    		  Pdf417Detector.orderPoints(vertices, false);
    	  }
    	  if (vertices == null) {
    		  throw ReaderException.getInstance();
    	  }
    	  float moduleSize;
    	  // A module size under one pixel cannot be sampled, so the image is rejected before any
    	  // grid is built.
    	  if ((moduleSize = Pdf417Detector.moduleSize(vertices)) < 1.0f) {
    		  throw ReaderException.getInstance();
    	  }
    	  int dimension;
    	  // Vertices 4 to 7 are the corners used for sampling, so the detector must return at
    	  // least eight points.
    	  if ((dimension = Pdf417Detector.computeDimension(
     			  vertices[4], vertices[6], vertices[5], vertices[7], moduleSize)) <= 0) {
    		  throw ReaderException.getInstance();
    	  }
    	  BitMatrix matrix =Pdf417Detector.sampleGrid(bits, vertices[4], vertices[5], vertices[6], vertices[7], dimension);
    	  DisplayUtil display = new DisplayUtil(matrix, new ResultPoint[] {vertices[4], vertices[5], vertices[6], vertices[7]});
    	  decoderResult = QrDecoder2.decode(display.layout);
    	  points = display.items;
      }
      return new DecodeResult(decoderResult.text, decoderResult.rawBytes, points, BarcodeFormat.PDF417);
  }

  @Override
  public final void reset() {
    // do nothing
  }

}
