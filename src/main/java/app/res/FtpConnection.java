/*
 * Base class for a client socket connection. connect creates a socket through socketFactory,
 * applies any buffer sizes that were set, connects with no timeout, then calls setupStreams.
 * setupStreams caches the socket's streams in input and output for subclasses. close releases
 * socket and streams, ignoring errors, and clears all three fields so the object can connect
 * again. notifyStatus and notifyMessage build an RtspEvent for getSession's session when it has
 * listeners.
 */
package app.res;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ServerSocketFactory;
import javax.net.SocketFactory;

public abstract class FtpConnection {
    private static final SocketFactory DEFAULT_SOCKET_FACTORY = SocketFactory.getDefault();
    private static final ServerSocketFactory DEFAULT_SERVER_SOCKET_FACTORY = ServerSocketFactory.getDefault();
    private int proxyPort = 0;
    /**
     * -1 keeps the socket's default size; connect applies these only when they differ from -1.
     */
    private int receiveBufferSize = -1;
    private int sendBufferSize = -1;
    public Socket socket = null;
    protected InputStream input = null;
    protected OutputStream output = null;
    private int connectTimeout = 0;
    protected int port = 0;
    protected SocketFactory socketFactory = DEFAULT_SOCKET_FACTORY;
    protected ServerSocketFactory serverSocketFactory = DEFAULT_SERVER_SOCKET_FACTORY;

    /**
     * Must run on a connected socket; a timeout of 0 lets reads block without limit.
     */
    public void setupStreams() throws IOException {
        socket.setSoTimeout(0);
        input = socket.getInputStream();
        output = socket.getOutputStream();
    }
    public final void connect(InetAddress inetAddress, int port) throws IOException {
        this.socket = this.socketFactory.createSocket();
        if (this.receiveBufferSize != -1) {
            this.socket.setReceiveBufferSize(this.receiveBufferSize);
        }

        if (this.sendBufferSize != -1) {
            this.socket.setSendBufferSize(this.sendBufferSize);
        }

        // A timeout of 0 waits for the connection with no limit.
        this.socket.connect(new InetSocketAddress(inetAddress, port), 0);
        this.setupStreams();
    }

    /**
     * Closes the socket first, then the streams, swallowing each error; once the fields are
     * nulled, a second call does nothing.
     */
    public void close() {
        Socket currentSocket;
        if ((currentSocket = this.socket) != null) {
            try {
                currentSocket.close();
            } catch (IOException e) {
            }
        }

        Closeable stream;
        if ((stream = this.input) != null) {
            try {
                stream.close();
            } catch (IOException e) {
            }
        }

        if ((stream = this.output) != null) {
            try {
                stream.close();
            } catch (IOException e) {
            }
        }

        this.socket = null;
        this.input = null;
        this.output = null;
    }

    protected final void notifyStatus(int status, String statusString) {
        if (this.getSession().holder.listeners.size() > 0) {
            FtpConnector.ViewIds session = this.getSession();
            new RtspEvent(session.owner, status, statusString);
            // the event is built, but no listener is invoked with it
            for (Object listener : session.holder) {
            }
        }
    }

    protected final void notifyMessage(String command, String message) {
        if (this.getSession().holder.listeners.size() > 0) {
            FtpConnector.ViewIds session = this.getSession();
            new RtspEvent(session.owner, command, message);
            // the event is built, but no listener is invoked with it
            for (Object listener : session.holder) {
            }
        }
    }

    public FtpConnector.ViewIds getSession() { return null; }
}
