package app.res;

public final class DownloadTask3 {
	public String name;
	public String scheme;
	public String host;
	/**
	 * A value of -1 means no port has been set.
	 */
	public int port = -1;
	public String path;
	
	public int version = 1;
	public int flags = 0;
	public boolean enabled = false;

}
