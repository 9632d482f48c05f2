/*
 * Runs as its own Runnable on the main looper: start posts it, each run ticks and posts itself
 * again a second later, and stop removes any pending post.
 */
package app.res;

import android.os.Handler;
import android.os.Looper;

/**
 * 倒计时: counts seconds down on the main thread, telling the tick listener the seconds left
 * once a second, and the finish listener when none are left.
 */
public final class CountdownTimer implements Runnable {

	public interface FinishListener {
		void onFinish();
	}

	public interface TickListener {
		void onTick(double countdown);
	}

	public TickListener listener;
	private FinishListener finishListener;
	private int seconds;
	private int remaining;
	private boolean running = false;
	private Handler handler = new Handler(Looper.getMainLooper());

	public CountdownTimer(FinishListener finishListener, int seconds) {
		this.finishListener = finishListener;
		this.seconds = seconds;
	}

	/**
	 * Starts from the full count; the first tick comes at once.
	 */
	public final void start() {
		// A start while running is ignored, so the count neither restarts nor doubles.
		if (!running) {
			running = true;
			remaining = seconds;
			handler.post(this);
		}
	}

	public final void stop() {
		running = false;
		handler.removeCallbacks(this);
	}

	@Override
	public final void run() {
		if (!running) {
			return;
		}
		// With seconds 3, ticks report 3, 2 and 1 about a second apart and the fourth run
		// finishes; with 0 the first run finishes without a tick.
		if (remaining <= 0) {
			stop();
			if (finishListener != null) {
				finishListener.onFinish();
			}
			return;
		}
		if (listener != null) {
			listener.onTick(remaining);
		}
		remaining--;
		handler.postDelayed(this, 1000);
	}
}
