/*
 * Connects the socket held by a SocketHolder on its own thread, then reports onConnected or
 * onConnectFailed to an optional callback; both callbacks run on this worker thread.
 */
package app.res;

import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * 
 * 在子线程中连接 SocketHolder 的 Socket
 *
 */
public final class SocketConnectThread extends Thread {

    private final int timeout;
    private final int port;
    private final String host;
    private SocketHolder owner;
    private final ConnectCallback callback;

    public SocketConnectThread(SocketHolder owner, String host, int port, ConnectCallback callback) {
    	super();
        this.owner = owner;
        this.host = host;
        this.port = port;
        // Socket.connect treats a zero timeout as none, so the thread blocks until the connection
        // succeeds or fails.
        this.timeout = 0; // 0 表示无限等待
        this.callback = callback;
    }

    @Override
	public final void run() {
        try {
        	InetAddress serverAddr = InetAddress.getByName(host);
            InetSocketAddress address = new InetSocketAddress(serverAddr, port);
            owner.socket.connect(address, timeout);
            
            if (callback != null) {
                callback.onConnected();
            }
        } catch (Exception e) {
            // Any exception, from name lookup or from connect, goes to onConnectFailed.
            e.printStackTrace();
            if (callback != null) {
                callback.onConnectFailed();
            }
        }
    }
}
