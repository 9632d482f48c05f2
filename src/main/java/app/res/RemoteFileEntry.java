package app.res;

/**
 * Holds a remote path and its FtpFile type. Both fields are null until set.
 */
public final class RemoteFileEntry {
   public FtpFile type;
   public String path;
}
