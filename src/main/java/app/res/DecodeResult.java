package app.res;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * <p>Encapsulates the result of decoding a barcode within an image.</p>
 *
 */
public final class DecodeResult {

  public final String text;
  private final byte[] rawBytes;
  public ResultPoint[] resultPoints;
  public final BarcodeFormat format;
  public Hashtable metadata;
  private final long timestamp;

  public DecodeResult(String text,
			   byte[] rawBytes, 
			   ResultPoint[] resultPoints, 
			   BarcodeFormat format) {
    // The timestamp is taken when the result is built, not when the image was captured.
    this(text, rawBytes, resultPoints, format, System.currentTimeMillis());
  }

  private DecodeResult(String text,
			    byte[] rawBytes, 
			    ResultPoint[] resultPoints, 
			    BarcodeFormat format, 
			    long timestamp) {
    // At least one of text and bytes must be set; toString relies on rawBytes when text is null.
    if (text == null && rawBytes == null) {
      throw new IllegalArgumentException("Text and bytes are null");
    }
    this.text = text;
    this.rawBytes = rawBytes;
    this.resultPoints = resultPoints;
    this.format = format;
    this.metadata = null;
    this.timestamp = timestamp;
  }

  /**
   * Adds the given metadata to this result's. When none is set yet, the given table
   * itself becomes the metadata.
   * 
   * @param data metadata to add, may be null
   */
  public final void putMetadata(Hashtable data) {
		if (data != null) {
			if (metadata == null) {
				// The caller's table is stored by reference, so its later changes show here.
				metadata = data;
			} else {
				Enumeration keys = data.keys();
				while (keys.hasMoreElements()) {
					// Every key must be a DecodeHintType or the cast fails; an existing key is
					// overwritten.
					DecodeHintType key = (DecodeHintType) keys.nextElement();
					Object value = data.get(key);
					metadata.put(key, value);
				}
			}
		}
  }

  @Override
  public final String toString() {
	  if (text == null) {
		  return new StringBuffer("[").append(rawBytes.length).append(" bytes]").toString();
	  } else {
		  return text;
	  }    
  }
}
