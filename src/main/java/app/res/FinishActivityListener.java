/*
 * Runnable that ends the given activity by calling finish on it each time it is run.
 */
package app.res;

import android.app.Activity;

/**
 * Finishes the activity when run (TimeoutScheduler runs it when the screen has been idle too
 * long).
 */
public final class FinishActivityListener implements Runnable {

	private final Activity activity;

	public FinishActivityListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.finish();
	}
}
