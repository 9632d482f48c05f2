/*
 * Wraps an FtpSession2 for one user. login must come first, then init to enter a remote folder.
 * Transfers work relative to the current remote folder. The folder versions step into sub-folders
 * and back out with changeWorkingDirectory and changeToParentDirectory. transferredBytes sums the
 * local sizes of the files moved since the last init. ViewIds, Listeners and DrawableIds are plain
 * holders.
 */
package app.res;

import android.content.Context;

import org.apache.commons.net.ftp.FTP;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An FTP user's connection to the PC: logs in (binary type, passive mode), lists the current
 * remote folder into entries, and moves files and whole folders between it and this device,
 * counting the bytes moved. The session underneath is FtpSession2.
 */
public class FtpConnector {

	/**
	 * The PC's FTP port; a setting, so runs and tests can point it elsewhere.
	 */
	public static int port = 11088;

	/**
	 * One session serves this object for its whole life; logout disconnects it but creates no new
	 * one.
	 */
	public FtpSession2 client = new FtpSession2();
	public FtpFileEntry[] entries = new FtpFileEntry[0];
	private final String host;
	private final String user;
	private final String password;
	private long transferredBytes = 0;

	public FtpConnector(String host, String user, String password) {
		this.host = host;
		this.user = user;
		this.password = password;
	}

	public final void login() throws IOException {
		// The PC's FTP server speaks UTF-8, so names that are not plain ASCII go both ways unchanged.
		client.ftp.setControlEncoding("UTF-8");
		// port is read at each login, so a changed value applies from the next connection on.
		client.connect(host, port);
		if (!client.ftp.login(user, password)) {
			// The reply text is taken before disconnect ends the session.
			String reply = client.ftp.getReplyString();
			client.disconnect();
			throw new IOException("FTP login refused: " + reply);
		}
		client.setFileType(FTP.BINARY_FILE_TYPE);
		// Passive mode is set after connecting, so this device opens the data connections towards
		// the PC.
		client.enterLocalPassiveMode();
	}

	public final void logout() throws IOException {
		// The finally disconnects even when logout throws.
		try {
			client.ftp.logout();
		} finally {
			client.disconnect();
		}
	}

	/**
	 * Changes to the remote folder path, lists it into entries and starts a new byte count.
	 */
	public final void init(String path) throws IOException {
		if (!client.ftp.changeWorkingDirectory(path)) {
			throw new IOException("FTP folder not entered: " + client.ftp.getReplyString());
		}
		// entries is replaced only when the folder change succeeded; on failure the old listing
		// stays.
		entries = client.listFiles();
		transferredBytes = 0;
	}

	public final long getTransferredBytes() {
		return transferredBytes;
	}

	/**
	 * Retrieves entry, from the current remote folder, into the file dst.
	 */
	public final boolean download(File dst, FtpFileEntry entry) throws IOException {
		// dst is created or emptied before the transfer, even when the transfer then fails.
		OutputStream out = new FileOutputStream(dst);
		boolean done;
		try {
			done = client.ftp.retrieveFile(entry.name, out);
		} finally {
			out.close();
		}
		// The count uses the local file length, and only after a successful transfer.
		if (done) transferredBytes += dst.length();
		return done;
	}

	/**
	 * Retrieves the remote folder of dst's name, from the current remote folder, into dst.
	 */
	public final boolean downloadDir(File dst) throws IOException {
		if (!dst.isDirectory() && !dst.mkdirs()) return false;
		// Enters the remote sub-folder of the same name, so the entries below are fetched relative
		// to it.
		if (!client.ftp.changeWorkingDirectory(dst.getName())) return false;
		boolean done = true;
		for (FtpFileEntry entry : client.listFiles()) {
			if (entry.name.equals(".") || entry.name.equals("..")) continue;
			File file = new File(dst, entry.name);
			// Type 1 is a folder and recurses. &= carries on after a failure, so every entry is
			// tried and the result is false if any one failed.
			done &= entry.type == 1 ? downloadDir(file) : download(file, entry);
		}
		// Goes back up to the folder it started in, so the caller's later names resolve there
		// again.
		client.ftp.changeToParentDirectory();
		return done;
	}

	/**
	 * Stores the file src under its name in the current remote folder.
	 */
	public final boolean upload(File src) throws IOException {
		InputStream in = new FileInputStream(src);
		boolean done;
		try {
			done = client.ftp.storeFile(src.getName(), in);
		} finally {
			in.close();
		}
		if (done) transferredBytes += src.length();
		return done;
	}

	/**
	 * Stores the folder src, with everything in it, under its name in the current remote folder.
	 */
	public final boolean uploadDir(File src) throws IOException {
		// The result is ignored, so an existing remote folder is reused; only the folder change
		// below decides.
		client.ftp.makeDirectory(src.getName());
		if (!client.ftp.changeWorkingDirectory(src.getName())) return false;
		boolean done = true;
		File[] files = src.listFiles();
		// A local folder that cannot be listed is uploaded as an empty remote folder.
		if (files != null) {
			for (File file : files) {
				done &= file.isDirectory() ? uploadDir(file) : upload(file);
			}
		}
		client.ftp.changeToParentDirectory();
		return done;
	}

	/**
	 * The command listeners of an FtpConnection; owner is the source of their events.
	 */
	public static final class ViewIds {
		public Object owner;
		public Listeners holder = new Listeners();
	}

	public static final class Listeners implements Iterable<Object> {
		/**
		 * iterator walks this list directly, and the list can be changed through the field.
		 */
		public final List<Object> listeners = new ArrayList<Object>();

		@Override
		public Iterator<Object> iterator() {
			return listeners.iterator();
		}
	}

	/**
	 * The login screen's language store.
	 */
	public static final class DrawableIds {
		public LanguageLoader helper;

		public DrawableIds(Context context) {
			helper = new LanguageLoader(context);
		}
	}
}
