/*
 * Formats durations and byte counts as short text, using Locale.US so the decimal separator is
 * always a dot.
 */
package app.res;

import java.util.Locale;

/**
 * Text forms of transfer durations and sizes for the log.
 */
public final class Formats {

	public static final class Format {

		public static String formatDuration(long millis) {
			// 1500 ms gives "1.500 s".
			return String.format(Locale.US, "%.3f s", millis / 1000.0);
		}

		public static String formatSize(long bytes) {
			// 1023 gives "1023 B", 1536 gives "1.5 KB" and 3145728 gives "3.0 MB"; negative counts
			// fall into the byte form.
			if (bytes < 1024) return bytes + " B";
			if (bytes < 1024 * 1024) return String.format(Locale.US, "%.1f KB", bytes / 1024.0);
			return String.format(Locale.US, "%.1f MB", bytes / (1024.0 * 1024.0));
		}
	}
}
