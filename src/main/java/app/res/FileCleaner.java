/*
 * Static helpers that take a lower-case extension from a name and delete single files or whole
 * folder trees.
 */
package app.res;

import java.io.File;

/**
 * 文件名与文件删除的工具
 */
public final class FileCleaner {

	private FileCleaner() {
	}

	/**
	 * The lower-case text after the last dot of the name, or "" when the name has none.
	 */
	public static String getExtension(String fileName) {
		int dot = fileName.lastIndexOf('.');
		// A dot before the last slash belongs to a folder name, so "dir.v2/readme" gives "" while
		// "a/b.TXT" gives "txt".
		if (dot < 0 || dot < fileName.lastIndexOf('/')) {
			return "";
		}
		return fileName.substring(dot + 1).toLowerCase();
	}

	/**
	 * Deletes a file, or a folder with everything in it.
	 */
	public static boolean delete(File file) {
		if (file.isDirectory()) {
			return deleteRecursively(file);
		}
		return file.delete();
	}

	public static boolean deleteRecursively(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				// The children's results are ignored; any child left behind keeps the folder
				// non-empty, and the final delete then returns false.
				deleteRecursively(child);
			}
		}
		return file.delete();
	}
}
