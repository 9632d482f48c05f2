/*
 * One decode call per image; the hints table is raw, so the compiler checks neither its keys nor
 * its values.
 */
package app.res;

import java.util.Hashtable;

/**
 * A barcode reader: decodes the code in an image, with optional hints keyed by InteractionMode.
 */
public interface Reader {

	DecodeResult decode(BinaryBitmap image, Hashtable hints) throws FormatException, ReaderException, ChecksumException;

	void reset();
}
