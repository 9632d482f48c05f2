/*
 * Callbacks the command reader makes with each received line and when the stream ends.
 */
package app.res;

/**
 * Events of the command reader: each received line, and the end of the stream.
 */
public interface TcpCmdListener {
	void onCommand(String command);

	void onSocketBreak();
}
