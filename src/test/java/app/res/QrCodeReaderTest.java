/*
 * Draws QR codes with ZXing's QRCodeWriter into noisy grey byte images. The app's own reader then
 * decodes them through CroppedLuminanceSource, Binarizer and BinaryBitmap. The tests check three
 * things: that the decoded text, format and error-correction level come back, that a blank image
 * raises ReaderException, and that damage within Reed-Solomon capacity is corrected while heavier
 * damage raises ChecksumException.
 */
package app.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.google.zxing.EncodeHintType;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;
import java.util.Hashtable;

import org.junit.Test;

/** The QR reader finds, samples, corrects and decodes a QR code drawn into a grey image. */
public class QrCodeReaderTest {

	private static final String TEXT = "127.0.0.1@teacher@Class 3";
	private static final int SIZE = 300;

	/** A grey image (light background, a little noise) with the QR code of text drawn in it. */
	private static byte[] drawQrCode(String text, com.google.zxing.qrcode.decoder.ErrorCorrectionLevel level) throws Exception {
		Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
		hints.put(EncodeHintType.ERROR_CORRECTION, level);
		// The 240 by 240 matrix includes its quiet zone; drawn at offset (40, 25), it covers x 40
		// to 279 and y 25 to 264 of the 300 px image.
		com.google.zxing.common.BitMatrix code = new QRCodeWriter().encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 240, 240, hints);
		byte[] image = new byte[SIZE * SIZE];
		for (int y = 0; y < SIZE; y++) {
			for (int x = 0; x < SIZE; x++) {
				int cx = x - 40;
				int cy = y - 25;
				boolean black = cx >= 0 && cy >= 0 && cx < code.getWidth() && cy < code.getHeight() && code.get(cx, cy);
				// Dark modules are 30 and light ones 220, each plus (x·7 + y·13) mod 11, which is
				// 0 to 10; for example (1, 1) gives 20 mod 11 = 9, so a light pixel there is 229.
				image[y * SIZE + x] = (byte) ((black ? 30 : 220) + (x * 7 + y * 13) % 11);
			}
		}
		return image;
	}

	private static DecodeResult decode(byte[] image) throws Exception {
		// The crop spans the whole image, starting at (0, 0).
		LuminanceSource source = new CroppedLuminanceSource(image, SIZE, SIZE, 0, 0, SIZE, SIZE);
		// Passes null for the hints.
		return new QrCodeReader().decode(new BinaryBitmap(new Binarizer(source)), null);
	}

	@Test
	public void decodesTheTextOfADrawnQrCode() throws Exception {
		DecodeResult result = decode(drawQrCode(TEXT, com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.M));
		assertEquals(TEXT, result.text);
		assertEquals(BarcodeFormat.QR_CODE, result.format);
		// The level comes back in the metadata as the string "M".
		assertEquals("M", result.metadata.get(DecodeHintType.ERROR_CORRECTION_LEVEL));
	}

	@Test
	public void blankImageIsNotFound() throws Exception {
		byte[] blank = new byte[SIZE * SIZE];
		// An even grey of 200 has no finder patterns, so the reader must report not found.
		Arrays.fill(blank, (byte) 200);
		try {
			decode(blank);
			fail("a blank image holds no code");
		} catch (ReaderException expected) {
			// not found
		}
	}

	/** Damaged modules are corrected by the Reed-Solomon decoder up to its capacity, not beyond. */
	@Test
	public void damageIsCorrectedUpToTheErrorCorrectionCapacity() throws Exception {
		byte[] image = drawQrCode(TEXT, com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.H);
		// A few modules of the data area (lower right quarter of the code) inverted.
		invert(image, 175, 175, 14, 14);
		assertEquals(TEXT, decode(image).text);
		// Most of the data area inverted.
		invert(image, 140, 140, 100, 100);
		try {
			decode(image);
			fail("too much damage to correct");
		} catch (ChecksumException expected) {
			// uncorrectable blocks
		}
	}

	private static void invert(byte[] image, int left, int top, int width, int height) {
		for (int y = top; y < top + height; y++) {
			for (int x = left; x < left + width; x++) {
				// Maps v to 250 − v, so dark 30..40 becomes light 210..220 and light 220..230
				// becomes dark 20..30, with every value staying within 0..250.
				image[y * SIZE + x] = (byte) (250 - (image[y * SIZE + x] & 0xFF));
			}
		}
	}
}
