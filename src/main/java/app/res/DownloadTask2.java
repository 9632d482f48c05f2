package app.res;

import java.io.Serializable;

/**
 * Serializable, so renaming or retyping fields changes its serialized form.
 */
public final class DownloadTask2 implements Serializable {
   private int state = 0;
   public FtpFile format;
   public String title;
   public String album;
   public long duration;
   public String codec;
   public int width;
   public int height;
   public int version = 1;
   public String filePath;
   public String displayName;
   public DownloadResult folder;
}
