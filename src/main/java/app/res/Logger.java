package app.res;

/**
 * 日志: a named logger that hands each message with its level to the MessageHandler (logcat).
 */
public final class Logger {

	public static final int INFO = 0;
	public static final int WARNING = 1;
	public static final int ERROR = 2;
	public static final int SEVERE = 3;
	public static final int ERROR_LEVEL = ERROR;

	// 是否输出日志
	public static boolean activated = true;
	public static MessageHandler handler = new LogcatMessageHandler();

	private final String name;

	private Logger(String name) {
		this.name = name;
	}

	public static Logger getLogger(String name) {
		return new Logger(name);
	}

	public static boolean isEnabled() {
		return activated;
	}

	public void print(String message, int level) {
		if (activated && handler != null) {
			handler.onMessage(name, level, message);
		}
	}

	public void debug(String message) {
		print(message, INFO);
	}

	public void error(String message) {
		print(message, ERROR);
	}
}
