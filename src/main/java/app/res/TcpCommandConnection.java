/*
 * Reads newline-terminated text commands from a socket's input stream on a worker thread and
 * passes each one to the inherited callback. startReader and stopReader manage at most one
 * CommandReaderThread at a time, and a second startReader while one exists does nothing. When the
 * thread ends for any reason, it drops the input stream and reports onSocketBreak.
 */
package app.res;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;

/**
 * TCP连接
 * 
 * 按行读取命令并交给回调处理
 *
 */
public final class TcpCommandConnection extends SocketSource {


    public TcpCommandConnection(Socket socket) throws IOException {
		super(socket);
	}



	private CommandReaderThread readerThread;

    public final synchronized void startReader() {
        if (readerThread == null) {
            readerThread = new CommandReaderThread();
            readerThread.start();
        }
    }

    public final synchronized void stopReader() {
        if (readerThread != null) {
            // Only asks the thread to stop; a reader blocked in readLine stays there until a line
            // arrives or the stream ends. Clearing the field lets startReader create a new thread.
            readerThread.requestStop();
            readerThread = null;
        }
    }

    final class CommandReaderThread extends ReaderThread
    {
        private TcpCommandConnection owner = TcpCommandConnection.this;

        @Override
        public final void run() {
            BufferedReader reader = null;
            try {
            	if (owner.input != null) {
					// InputStreamReader without a charset decodes with the platform default.
					reader = new BufferedReader(new InputStreamReader(owner.input));
					while (!stopped) {
						if (isInterrupted()) throw new InterruptedException();
						// readLine returns null at end of stream: the peer closed the link.
						String command = reader.readLine();
						if (command == null) break;
						Log.i("TcpCmdReiver", "cmd: " + command);
						if (owner.callback != null && command != null)
							owner.callback.onCommand(command);
					}
				}
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            finally {
                // Runs on every exit, so onSocketBreak fires even after a requested stop or when
                // input was null from the start; closing the reader also closes the underlying
                // input stream.
                try {
                	owner.socket.isInputShutdown();
                	owner.input = null;
                	if (reader != null) {
                		reader.close();
                	}
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (owner.callback != null) {
                    owner.callback.onSocketBreak();
                }
            }
        }
    }
}
