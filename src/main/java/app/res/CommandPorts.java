package app.res;

public final class CommandPorts {
	
	/**
	 * Encoded with the platform default charset. HeartbeatThread frames its packet with it.
	 */
	public static final byte[] marker = "~".getBytes();
	
	/**
	 * The command links: the app reads the PC's lines on receivePort and writes its commands to
	 * sendPort. PRIMARY is the server port set when the login screen opens, ALT the command port
	 * set on each login. All are settings, so runs and tests can point them elsewhere.
	 */
	public static int receivePort = 16187;
	public static int sendPort = 16189;
	public static int PRIMARY = 12248;
	public static int ALT = sendPort;
}
