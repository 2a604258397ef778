/*
 * Creates directory paths and removes directory trees depth first, each child before its parent.
 */
package com.syvivan.syvivan.component.so.utils;

import java.io.File;

public class FileHelper {

	public static boolean createDirectory(String path) {
		File dir = new File(path);
		return dir.isDirectory() || dir.mkdirs();
	}

	/** Deletes the directory and everything under it. */
	public static boolean deleteDirectory(String path) {
		return delete(new File(path));
	}

	private static boolean delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		// Results of deleting children are ignored; the returned value reports only whether this
		// file or directory is gone.
		return !file.exists() || file.delete();
	}
}
