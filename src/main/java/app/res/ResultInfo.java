/*
 * Plain mutable holder: all three fields are public, can be changed after construction, and
 * nothing checks their values.
 */
package app.res;

/**
 * Result of an FTP transfer: whether it succeeded, its duration as label and its size as path,
 * in the order the transfer code passes them.
 */
public final class ResultInfo {
	public boolean flag;
	public String label;
	public String path;

	public ResultInfo(boolean flag, String label, String path) {
		this.flag = flag;
		this.label = label;
		this.path = path;
	}
}
