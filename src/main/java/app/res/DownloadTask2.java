/*
 * Serializable record of one FTP download: remote entry and directories, local file, progress
 * counters, message and result.
 */
package app.res;

import java.io.Serializable;

public final class DownloadTask2 implements Serializable {
   private int state = 0;
   public FtpFileEntry ftpFile;
   public String message;
   public String remoteDir;
   public long downloaded;
   public String taskId;
   public int progress;
   public int index;
   public int version = 1;
   public String localDir;
   public String fileName;
   public DownloadResult result;
   public String tag;
}
