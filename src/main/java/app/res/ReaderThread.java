/*
 * Subclasses must poll stopped in run; requestStop only sets the flag and does not interrupt the
 * thread.
 */
package app.res;

/**
 * A reading thread that runs until stopped is set.
 */
public abstract class ReaderThread extends Thread {
	/**
	 * Volatile so that a write from another thread is seen by the reading loop.
	 */
	protected volatile boolean stopped = false;

	public final void requestStop() {
		stopped = true;
	}
}
