package app.res;

/**
 * Where Logger hands its messages (LogcatMessageHandler writes them to logcat).
 */
public abstract class MessageHandler {

	public abstract void onMessage(String groups, int level, String message);
}
