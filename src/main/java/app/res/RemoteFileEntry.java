package app.res;

/**
 * Holds a remote FtpFileEntry and the remote directory it was listed in. Both fields are null
 * until set.
 */
public final class RemoteFileEntry {
   public FtpFileEntry file;
   public String remoteDir;
}
