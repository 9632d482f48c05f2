/*
 * Counts down on an Android Handler: start posts this runnable after period milliseconds, each run
 * reposts itself and lowers the remaining count, and when the count reaches zero onTick fires once
 * and the timer stops until start is called again. For example, delay 3 and period 50 call onTick
 * on the third run, about 150 ms after start.
 */
package app.res;

import android.os.Handler;

import java.util.Timer;

public final class RepeatingTimer extends Timer implements Runnable {
	public boolean running;
	private int delay = 50;

	private TickListener listener;

	private int remaining;
	private int initial;

	public Runnable task;
	public Handler handler;

	public RepeatingTimer(TickListener tickListener, int delay, int period) {
		super();
		this.listener = tickListener;
		
		this.remaining = delay;
		this.initial = delay;
		this.delay = period;
		
		this.handler = new Handler();
		this.task = this;
	}

	public final void start() {
		if (!running) {
			this.remaining = initial;
			this.handler.postDelayed(this.task, this.delay);
			this.running = true;
		}
	}

	@Override
	public final void run() {

		// Reposting first keeps the ticks going; once the countdown ends, removeCallbacks below
		// cancels this pending post.
		this.handler.postDelayed(this.task, this.delay);

		if (!running) {
			return;
		}

		if (remaining > 0)
			remaining--;
		if (remaining == 0) {
			listener.onTick();
			this.running = false;

			this.handler.removeCallbacks(this.task);
		}
	}

	public interface TickListener {
		public abstract void onTick();
	}
}
