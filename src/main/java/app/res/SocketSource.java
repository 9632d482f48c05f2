/*
 * Base for readers of a connected socket: the constructor obtains the socket's input stream, which
 * subclasses reach along with the socket, and setCallback stores the TcpCmdListener they report
 * to.
 */
package app.res;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

public abstract class SocketSource {

	protected Socket socket;
	protected InputStream input;

	protected TcpCmdListener callback;

	private byte[] buffer;
	
	public SocketSource(Socket socket) throws IOException{
		this.socket=socket;
		this.input=this.socket.getInputStream();
		buffer=new byte[2048];
	}
	
	public final void setCallback(TcpCmdListener callback2){
		this.callback = callback2;
	}
		
}
