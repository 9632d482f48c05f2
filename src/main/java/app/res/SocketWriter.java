/*
 * Batches framed packets and sends them on one background thread per writer. write adds a packet
 * to a pending buffer, and flush moves all pending bytes as a single array onto a blocking queue.
 * The thread then writes and flushes each array in queue order. write and flush are synchronized
 * on the writer, so a flush never takes half a packet.
 */
package app.res;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Writes packets to a socket on its own sending thread. write collects a packet, framed by the
 * subclass, and flush hands the collected bytes to the thread, which reports each send and a
 * broken socket to the listener.
 */
public abstract class SocketWriter {

	protected Socket socket;
	protected OutputStream output;
	private TcpSenderListener listener;
	private ByteArrayOutputStream pending = new ByteArrayOutputStream();
	private final LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<byte[]>();
	private final Thread sender;

	public SocketWriter(Socket socket) throws IOException {
		this.socket = socket;
		this.output = socket.getOutputStream();
		sender = new Thread("SocketWriter") {
			@Override
			public void run() {
				try {
					while (!isInterrupted()) {
						// Blocks until flush queues data; close interrupts this wait, which ends
						// the thread.
						byte[] packet = queue.take();
						try {
							output.write(packet);
							output.flush();
						} catch (IOException e) {
							e.printStackTrace();
							if (listener != null) {
								listener.onSendResult(false);
								listener.onSocketBreak();
							}
							// After a failed write the thread ends, so any later flushes are
							// queued but never written.
							return;
						}
						if (listener != null) listener.onSendResult(true);
					}
				} catch (InterruptedException e) {
					// closed
				}
			}
		};
		sender.start();
	}

	protected abstract byte[] appendCrlf(byte[] buffer);

	public final void setListener(TcpSenderListener listener) {
		this.listener = listener;
	}

	public final synchronized void write(byte[] buffer) {
		// The subclass frames the packet; nothing reaches the socket until flush is called.
		byte[] packet = appendCrlf(buffer);
		pending.write(packet, 0, packet.length);
	}

	public final synchronized void flush() {
		if (pending.size() > 0) {
			// Copies the pending bytes before reset, so later writes do not change the queued
			// array.
			queue.add(pending.toByteArray());
			pending.reset();
		}
	}

	/**
	 * Stops the sending thread; the socket itself is closed by its holder.
	 */
	public final void close() {
		sender.interrupt();
	}
}
