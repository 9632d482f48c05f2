/*
 * Carries one decode's output in public final fields; the constructor stores the given references
 * unchanged.
 */
package app.res;

import java.util.Vector;

/**
 * What a symbol's decoder read from its sampled modules: the text, the raw bytes, the byte mode
 * segments and the error correction level, where the format has them.
 */
public final class DecoderResult {

	public final byte[] rawBytes;
	public final String text;
	public final Vector byteSegments;
	public final ErrorCorrectionLevel ecLevel;

	public DecoderResult(byte[] rawBytes, String text, Vector byteSegments, ErrorCorrectionLevel ecLevel) {
		// At least one of the raw bytes and the text must be present.
		if (rawBytes == null && text == null) {
			throw new IllegalArgumentException();
		}
		this.rawBytes = rawBytes;
		this.text = text;
		this.byteSegments = byteSegments;
		this.ecLevel = ecLevel;
	}
}
