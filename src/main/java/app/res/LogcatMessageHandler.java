/*
 * Writes messages to Android logcat under the tag "[RCS][groups]", with INFO logged as info,
 * WARNING as warn, ERROR and SEVERE as error, and any other level as verbose.
 */
package app.res;

import android.util.Log;

public final class LogcatMessageHandler extends MessageHandler {
	
	/**
	 * Writes the message to logcat at the priority matching the level.
	 */
	@Override
	public final synchronized void onMessage(String groups, int level, String message) {
		String tag = new StringBuilder("[RCS][").append(groups).append("]").toString();
		if (level == Logger.INFO) {
			Log.i(tag, message);
		} else if (level == Logger.WARNING) {
			Log.w(tag, message);
		} else if (level == Logger.ERROR) {
			Log.e(tag, message);
		} else if (level == Logger.SEVERE){
			Log.e(tag, message);
		} else {
			Log.v(tag, message);
		}
	}
}
