package app.res;

import java.util.Hashtable;

/**
 * Enumerates barcode formats known to this package.
 * 
 */
public final class BarcodeFormat {

	/**
	 * Every constructor call registers the instance under its name, so static fields must keep
	 * this table declared first, or it is still null when they are built.
	 */
	private static final Hashtable FORMATS_BY_NAME = new Hashtable();

	/**
	 * QR Code 2D barcode format.
	 */
	public static final BarcodeFormat QR_CODE = new BarcodeFormat("QR_CODE");

	/**
	 * DataMatrix 2D barcode format.
	 */
	public static final BarcodeFormat DATA_MATRIX = new BarcodeFormat(
			"DATA_MATRIX");

	/**
	 * UPC-E 1D format.
	 */
	public static final BarcodeFormat UPC_E = new BarcodeFormat("UPC_E");

	/**
	 * UPC-A 1D format.
	 */
	public static final BarcodeFormat UPC_A = new BarcodeFormat("UPC_A");

	/**
	 * EAN-8 1D format.
	 */
	public static final BarcodeFormat EAN_8 = new BarcodeFormat("EAN_8");

	/**
	 * EAN-13 1D format.
	 */
	public static final BarcodeFormat EAN_13 = new BarcodeFormat("EAN_13");

	/**
	 * UPC/EAN extension format. Not a stand-alone format.
	 */
	public static final BarcodeFormat UPC_EAN_EXTENSION = new BarcodeFormat(
			"UPC_EAN_EXTENSION");

	/**
	 * CODE_128 1D format.
	 */
	public static final BarcodeFormat CODE_128 = new BarcodeFormat("CODE_128");

	/**
	 * CODE_39 1D format.
	 */
	public static final BarcodeFormat CODE_39 = new BarcodeFormat("CODE_39");

	/**
	 * CODE_93 1D format.
	 */
	public static final BarcodeFormat CODE_93 = new BarcodeFormat("CODE_93");

	/**
	 * CODABAR 1D format.
	 */
	public static final BarcodeFormat CODABAR = new BarcodeFormat("CODABAR");

	/**
	 * ITF (Interleaved Two of Five) 1D format.
	 */
	public static final BarcodeFormat ITF = new BarcodeFormat("ITF");

	/**
	 * RSS14
	 */
	public static final BarcodeFormat RSS14 = new BarcodeFormat("RSS14");
	
	/**
	 * PDF417
	 */
	public static final BarcodeFormat PDF417 = new BarcodeFormat("PDF417");
	
	/**
	 * 扩展的RSS格式
	 */
	public static final BarcodeFormat RSS_EXPANDED = new BarcodeFormat("RSS_EXPANDED");
	
	private final String name;

	/**
	 * Private constructor: the static constants above are the only instances, so comparing them by
	 * reference is reliable.
	 */
	private BarcodeFormat(String name) {
		this.name = name;
		// A duplicate name would replace the earlier entry in the table.
		FORMATS_BY_NAME.put(name, this);
	}

	@Override
	public final String toString() {
		return name;
	}
}
