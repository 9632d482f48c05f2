/*
 * SocketWriter subclass that supplies the line ending: its appendCrlf override returns the given
 * bytes followed by CR and LF, and the socket handling comes from SocketWriter.
 */
package app.res;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.Socket;

/**
 * 
 * CRLF追加写分包器
 *
 */
public final class CrlfSocketWriter extends SocketWriter {

    public CrlfSocketWriter(Socket socket) throws IOException {
		super(socket);
	}



	@Override
    protected final byte[] appendCrlf(byte[] buffer) {
        byte[] convertedBuffer = null;
        try {
        	byte[] end = "\r\n".getBytes("utf-8");

        	// Builds a fresh array two bytes longer, so a 5-byte buffer comes back as 7 bytes with
        	// CR at index 5 and LF at index 6; the input array is not modified.
        	convertedBuffer = new byte[buffer.length + end.length];
        	System.arraycopy(buffer, 0, convertedBuffer, 0, buffer.length);
            System.arraycopy(end, 0, convertedBuffer, buffer.length, end.length);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return convertedBuffer;
    }
}
