/*
 * Adapts Apache Commons Net's FTPClient to the FtpConnection base. The nested Client exposes the
 * control socket and the opening of data connections, which FTPClient keeps protected.
 * openDataSocket and getReplyCode belong together: after a transfer opened by the first, the
 * server's completion reply stays unread until the second is called. listDirectory uses this pair
 * to read a LIST into a ResourceHolder listing, with a parser chosen from the server's system
 * type.
 */
package app.res;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPCmd;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPFileEntryParser;
import org.apache.commons.net.ftp.parser.DefaultFTPFileEntryParserFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.net.Socket;
import java.util.List;

/**
 * One FTP control session with the PC. Apache Commons Net's FTPClient speaks the protocol; this
 * class keeps what the transfer code reads: the control socket, the offset the next transfer
 * restarts from, the file type (bufferedMode: 0 ASCII, 2 binary) and the buffer size.
 */
public final class FtpSession2 extends FtpConnection {

	public long restartOffset = 0;
	public int bufferedMode = FTP.ASCII_FILE_TYPE;
	public int bufferSize = 8192;

	/**
	 * All protocol traffic goes through this one client.
	 */
	final Client ftp = new Client();
	private boolean transferPending = false;

	static final class Client extends FTPClient {
		Socket controlSocket() {
			return _socket_;
		}

		Socket openData(String command, String arg) throws IOException {
			return _openDataConnection_(command, arg);
		}
	}

	public final void connect(String host, int port) throws IOException {
		ftp.connect(host, port);
		// The inherited socket field holds the control connection while connected and is cleared
		// on disconnect.
		socket = ftp.controlSocket();
	}

	public final void disconnect() throws IOException {
		socket = null;
		ftp.disconnect();
	}

	public final int sendCommand(String command, String args) throws IOException {
		return ftp.sendCommand(command, args);
	}

	public final void setFileType(int fileType) throws IOException {
		// bufferedMode changes only when the server accepted the type.
		if (ftp.setFileType(fileType)) bufferedMode = fileType;
	}

	public final void enterLocalPassiveMode() {
		ftp.enterLocalPassiveMode();
	}

	public final void setFileTransferMode(int mode) throws IOException {
		ftp.setFileTransferMode(mode);
	}

	/**
	 * After a transfer opened by openDataSocket this reads the server's closing reply; otherwise it
	 * is the code of the last reply.
	 */
	public final int getReplyCode() throws IOException {
		if (transferPending) {
			transferPending = false;
			// getReply waits for the next reply on the control connection, which after a transfer
			// is the completion message.
			return ftp.getReply();
		}
		return ftp.getReplyCode();
	}

	/**
	 * Sends command (RETR, LIST ...) with arg, preceded by REST when restartOffset is set, and
	 * returns the data connection, or null when the server refused.
	 */
	public final Socket openDataSocket(String command, String arg) throws IOException {
		ftp.setRestartOffset(restartOffset);
		// The offset applies to one transfer only: with restartOffset 1000 the next RETR resumes
		// at byte 1000, and the one after starts at 0.
		restartOffset = 0;
		Socket data = ftp.openData(command, arg);
		// Only an opened data connection leaves a reply pending.
		transferPending = data != null;
		return data;
	}

	public final FtpFileEntry[] listFiles() throws IOException {
		return listDirectory(null).getFiles(FtpFileFilters.DEFAULT);
	}

	/**
	 * Reads the LIST of path (the current folder when null); entries are parsed by the parser for
	 * the server's system type.
	 */
	public final ResourceHolder.ResourceIds listDirectory(String path) throws IOException {
		// getSystemType asks the server for its system type, which selects the parser for its
		// listing style.
		final FTPFileEntryParser parser = new DefaultFTPFileEntryParserFactory()
				.createFileEntryParser(ftp.getSystemType());
		ResourceHolder.ResourceIds listing = new ResourceHolder.ResourceIds(new LineSource() {
			@Override
			public FtpFileEntry parseLine(String line) {
				FTPFile file = parser.parseFTPEntry(line);
				if (file == null) return null;
				FtpFileEntry entry = new FtpFileEntry();
				entry.name = file.getName();
				entry.type = file.getType();
				entry.size = file.getSize();
				return entry;
			}

			@Override
			public String readResponse(BufferedReader reader) throws IOException {
				return parser.readNextEntry(reader);
			}

			@Override
			public List<String> filterLines(List<String> lines) {
				return parser.preParse(lines);
			}
		});
		// A null path sends LIST without an argument, so the current folder is listed.
		Socket data = openDataSocket(FTPCmd.LIST.getCommand(), path);
		// When the server refuses the data connection, the listing is returned without lines.
		if (data != null) {
			listing.readLines(data.getInputStream(), ftp.getControlEncoding());
			data.close();
			// Reading the completion reply here keeps it from being taken as the answer to the
			// next command.
			getReplyCode();
		}
		return listing;
	}
}
