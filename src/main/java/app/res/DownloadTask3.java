package app.res;

public final class DownloadTask3 {
	public String fileName;
	public String taskId;
	public String localDir;
	/**
	 * The page the file belongs to; -1 means no page index has been set.
	 */
	public int index = -1;
	public String remotePath;
	
	public int type = 1;
	public int priority = 0;
	public boolean overwrite = false;
	public String tag;
	public int retryCount = 0;

}
