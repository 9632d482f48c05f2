/*
 * Declares the two outcomes a connecting thread reports back.
 */
package app.res;

/**
 * Result of a SocketConnectThread: exactly one of the two is called, on the connecting thread.
 */
public interface ConnectCallback {
	void onConnected();

	void onConnectFailed();
}
