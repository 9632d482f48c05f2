/*
 * Logs every uncaught exception with its thread's name, then forwards it to defaultHandler if one
 * is set; with none set, the log is all that happens.
 */
package app.res;

import android.content.Context;
import android.util.Log;

/**
 * 未捕获异常的处理: logs the crash and hands it on to the handler that was installed before,
 * which IqApplication keeps in defaultHandler.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler instance;

	public Context context;
	public Thread.UncaughtExceptionHandler defaultHandler;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		// Synchronized, so threads racing the first call still share one instance.
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("IQApplication", "未捕获的异常：" + thread.getName(), ex);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
