/*
 * Callback pair reporting each send's outcome and a broken socket connection.
 */
package app.res;

/**
 * Events of a SocketWriter, called on its sending thread.
 */
public interface TcpSenderListener {
	void onSendResult(boolean flag);

	void onSocketBreak();
}
