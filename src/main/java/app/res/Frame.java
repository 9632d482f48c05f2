/*
 * Holds one byte payload with its long timestamp, in package-private fields.
 */
package app.res;

public final class Frame {

	byte[] data;
	long timestamp;

	public Frame() {
	}

	public Frame(byte[] data, long timestamp) {
		this.data = data;
		this.timestamp = timestamp;
	}

}
