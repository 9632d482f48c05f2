/*
 * Because this extends NotFoundException, catch blocks for that type, such as CaptureHandler's
 * decode, also catch checksum failures.
 */
package app.res;

/**
 * Thrown when a barcode was found and read but its error correction or check digit does not
 * match. One shared instance is handed out, as with ReaderException.
 */
public final class ChecksumException extends NotFoundException {

	private static final ChecksumException instance = new ChecksumException();

	private ChecksumException() {
	}

	public static ChecksumException getChecksumInstance() {
		return instance;
	}
}
