/*
 * Base for a directory-backed cache: the subclass names the directory and maps each url to a file
 * path inside it.
 */
package com.syvivan.syvivan.component.so.utils;

import android.content.Context;

import java.io.File;

public abstract class AbstractFileCache {

	private String dirString;

	/**
	 * getCacheDir runs here, before the subclass constructor body, so it must not rely on subclass
	 * instance fields.
	 */
	public AbstractFileCache(Context context) {
		dirString = getCacheDir();
		FileHelper.createDirectory(dirString);
	}

	public File getFile(String url) {
		String file = getSavePath(url);
		return new File(file);
	}

	public void clear() {
		FileHelper.deleteDirectory(dirString);
	}

	public abstract String getCacheDir();

	public abstract String getSavePath(String url);
}
