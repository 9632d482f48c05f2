package app.res;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.Log;

import java.util.regex.Pattern;

/**
 * What the QR scanner measured of the screen and chose for the camera: the screen resolution,
 * the preview resolution and the preview format. QrScanActivity fills it when it first opens the
 * camera.
 */
public final class CameraConfiguration {

	public static final String TAG = "CameraConfiguration";
	private static final Pattern COMMA_PATTERN = Pattern.compile(",");

	public final Context context;
	public Point screenResolution;
	public Point cameraResolution;
	public int previewFormat;
	public String previewFormatString;

	public CameraConfiguration(Context context) {
		this.context = context;
	}

	/**
	 * The preview size of the camera closest to the screen (in landscape), from the camera's
	 * "preview-size-values"; without that list, the screen size rounded down to multiples of 8.
	 */
	public static Point getCameraResolution(Camera.Parameters parameters, Point screenResolution) {
		String previewSizeValueString = parameters.get("preview-size-values");
		// Some cameras name the list in the singular.
		if (previewSizeValueString == null) {
			previewSizeValueString = parameters.get("preview-size-value");
		}
		Point cameraResolution = null;
		if (previewSizeValueString != null) {
			Log.d(TAG, "preview-size-values parameter: " + previewSizeValueString);
			cameraResolution = findBestPreviewSizeValue(previewSizeValueString, screenResolution);
		}
		if (cameraResolution == null) {
			cameraResolution = new Point((screenResolution.x >> 3) << 3, (screenResolution.y >> 3) << 3);
		}
		return cameraResolution;
	}

	private static Point findBestPreviewSizeValue(CharSequence previewSizeValueString, Point screenResolution) {
		int bestX = 0;
		int bestY = 0;
		int diff = Integer.MAX_VALUE;
		for (String previewSize : COMMA_PATTERN.split(previewSizeValueString)) {
			previewSize = previewSize.trim();
			int dimPosition = previewSize.indexOf('x');
			if (dimPosition < 0) {
				Log.w(TAG, "Bad preview-size: " + previewSize);
				continue;
			}
			int newX;
			int newY;
			try {
				newX = Integer.parseInt(previewSize.substring(0, dimPosition));
				newY = Integer.parseInt(previewSize.substring(dimPosition + 1));
			} catch (NumberFormatException e) {
				Log.w(TAG, "Bad preview-size: " + previewSize);
				continue;
			}
			int newDiff = Math.abs(newX - screenResolution.x) + Math.abs(newY - screenResolution.y);
			if (newDiff == 0) {
				bestX = newX;
				bestY = newY;
				break;
			} else if (newDiff < diff) {
				bestX = newX;
				bestY = newY;
				diff = newDiff;
			}
		}
		if (bestX > 0 && bestY > 0) {
			return new Point(bestX, bestY);
		}
		return null;
	}

	/**
	 * The zoom, in tenths, of the list "mot-zoom-values" (decimal zooms) closest to the desired
	 * one; a list that does not parse leaves the desired zoom.
	 */
	public static int findBestMotZoomValue(CharSequence stringValues, int tenDesiredZoom) {
		int tenBestValue = 0;
		for (String stringValue : COMMA_PATTERN.split(stringValues)) {
			stringValue = stringValue.trim();
			double value;
			try {
				value = Double.parseDouble(stringValue);
			} catch (NumberFormatException e) {
				return tenDesiredZoom;
			}
			int tenValue = (int) (10.0 * value);
			if (Math.abs(tenDesiredZoom - tenValue) < Math.abs(tenDesiredZoom - tenBestValue)) {
				tenBestValue = tenValue;
			}
		}
		return tenBestValue;
	}
}
