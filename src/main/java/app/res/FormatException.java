/*
 * Exception type for barcodes whose content breaks the format's rules, handed out as one
 * preallocated instance.
 */
package app.res;

/**
 * Thrown when a barcode was found but its content does not follow the format's rules. One shared
 * instance is handed out, as with ReaderException.
 */
public final class FormatException extends NotFoundException {

	/**
	 * Created once when the class loads; all three getters below return it, so raising it
	 * allocates nothing.
	 */
	private static final FormatException instance = new FormatException();

	private FormatException() {
	}

	public static FormatException getInstance() {
		return instance;
	}

	public static FormatException formatInstance() {
		return instance;
	}

	public static FormatException getFormatInstance() {
		return instance;
	}
}
