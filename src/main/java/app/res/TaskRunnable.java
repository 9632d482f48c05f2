/*
 * Adapts a FutureTask to Runnable; the future runs its work at most once and keeps any exception
 * inside itself instead of throwing it from run.
 */
package app.res;

import java.util.concurrent.FutureTask;

/**
 * Runs a task's future on the executor that is handed it.
 */
public final class TaskRunnable implements Runnable {

	private final FutureTask<?> future;

	public TaskRunnable(FutureTask<?> future) {
		this.future = future;
	}

	@Override
	public void run() {
		future.run();
	}
}
