/*
 * Plain data holder that FtpSession2 fills from one parsed listing line; size is the value the
 * parser reported.
 */
package app.res;

/**
 * One entry of a remote FTP listing: its name, its type (1 is a directory, as in the listing
 * parser) and its size in bytes.
 */
public final class FtpFileEntry {
	public String name;
	public int type;
	public long size;
}
