/*
 * Filter stream that turns each lone LF byte into CR LF and passes existing CR LF pairs through
 * unchanged.
 */
package app.res;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class LineEndingOutputStream extends FilterOutputStream {

	private boolean lastWasCr = false;

	public LineEndingOutputStream(OutputStream out) {
		super(out);
	}

	@Override
	public synchronized void write(int ch) throws IOException {
		switch (ch){
		case '\n':
			// A CR is inserted only when the LF was not directly preceded by a CR.
			if (!lastWasCr) {
				super.write('\r');
			}
			break;
		case '\r':
			lastWasCr = true;
			super.write('\r');
			return;
		default:
			break;
		}
		lastWasCr = false;
		super.write(ch);
	}

	@Override
	public synchronized void write(byte[] buffer) throws IOException {
		write(buffer, 0, buffer.length);
	}

	@Override
	public synchronized void write(byte[] buffer, int offset, int length) throws IOException {
		// Every byte goes through write(int), so the CR state carries across buffer boundaries.
		while (length-- > 0)
			write(buffer[offset++]);
	}

}
