/*
 * Stores cache files in FileManager's directory, naming each file after the url's hash code.
 */
package com.syvivan.syvivan.component.so.utils;

import android.content.Context;

public class FileCache extends AbstractFileCache {

	@Override
	public String getCacheDir() {
		return FileManager.getSaveFilePath();
	}

	@Override
	public String getSavePath(String url) {
		// hashCode can be negative, giving a name like -1234, and distinct urls that share a hash
		// map to one file.
		String filename=String.valueOf(url.hashCode());
		String file = getCacheDir()  + filename;
		return file;
	}

	public FileCache(Context context) {
		super(context);
	}
}
