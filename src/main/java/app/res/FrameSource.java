/*
 * Blocking queue guarded by this object's monitor; push and dispose wake the readers waiting in
 * read.
 */
package app.res;

import java.util.LinkedList;

/**
 * First-in first-out queue of encoded frames: RtspVideoRecorder's capture thread pushes, the media
 * session reads. read waits for a frame and gives null once the queue is disposed.
 */
public final class FrameSource {
	private final LinkedList<Frame> frames = new LinkedList<Frame>();
	private boolean disposed = false;

	public final synchronized void push(Frame frame) {
		// Frames pushed after dispose are dropped.
		if (!disposed) {
			frames.addLast(frame);
			notifyAll();
		}
	}

	public final synchronized Frame read() throws InterruptedException {
		while (frames.isEmpty() && !disposed) {
			wait();
		}
		// Once disposed, read returns null at once, also to a reader that was waiting, which tells
		// it to stop.
		return disposed ? null : frames.removeFirst();
	}

	public final synchronized void dispose() {
		disposed = true;
		frames.clear();
		notifyAll();
	}
}
