/*
 * One pool of three threads is shared by every task, so at most three run at once; the other
 * fields are per-instance defaults.
 */
package app.res;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Settings of an HTTP download task (DownloadTask): connections, socket buffer, retries of a
 * failed request and the connect/read timeout in ms; executor runs the tasks.
 */
public final class TaskConfig {

	public static final Executor executor = Executors.newFixedThreadPool(3);

	public int maxConnections = 10;
	public int bufferSize = 8192;
	public int retryCount = 3;
	/**
	 * 15000 ms is 15 seconds.
	 */
	public int timeout = 15000;
}
