/*
 * Owns one Socket created unconnected with keep-alive on; SocketConnectThread connects it and
 * closeSocket releases it.
 */
package app.res;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;

/**
 * Socket 包装
 *
 */
public final class SocketHolder {
	public Socket socket ;

	public SocketHolder() throws SocketException {
		socket = new Socket();
		socket.setKeepAlive(true);
    }


    public final void closeSocket() {
        if (socket != null) {
            try {
            	socket.isInputShutdown();
            	socket.isOutputShutdown();
                socket.close();
                // Nulling the field makes later closeSocket calls do nothing; if close throws, the
                // field keeps the socket.
                socket = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
