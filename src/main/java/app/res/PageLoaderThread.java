package app.res;

import android.os.Handler;

/**
 * Ticks the show screen's clock: once a second, until stopped is set, it sends the screen's
 * handler message 7, which counts up and shows the elapsed time.
 */
public final class PageLoaderThread extends Thread {
	public volatile boolean stopped;
	private final Handler handler;

	public PageLoaderThread(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		while (!stopped) {
			try {
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
				return;
			}
			if (!stopped) {
				handler.sendEmptyMessage(7);
			}
		}
	}
}
