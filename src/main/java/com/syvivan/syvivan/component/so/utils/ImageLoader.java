/*
 * Keeps an in-memory bitmap cache of up to 64 entries, a file cache and a pool of three threads.
 * DisplayImage records the URL each view last asked for, serves memory hits at once and otherwise
 * queues a Loader. The Loader reads the file cache or downloads into it, puts the bitmap in
 * memory, and posts back to the main thread. There the view is set only if it still maps to that
 * URL.
 */
package com.syvivan.syvivan.component.so.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the service objects' menu icons: from memory, else from the file cache (FileCache), else
 * from the network on a background thread, then shows them in the ImageView that last asked for
 * that URL.
 */
public class ImageLoader {

	private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(64);
	/**
	 * Weak keys let discarded views be collected. The value is the latest URL requested for that
	 * view, so results of older requests are dropped instead of shown.
	 */
	private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final FileCache fileCache;

	public ImageLoader(Context context) {
		fileCache = new FileCache(context);
	}

	/**
	 * refresh: the cached copies are dropped and the image is fetched again (a newer version of the
	 * service object may bring a new icon). loadOnlyFromCache: no network access.
	 */
	public void DisplayImage(String url, ImageView imageView, boolean refresh, boolean loadOnlyFromCache) {
		if (url == null || url.isEmpty()) {
			return;
		}
		// Recorded before any early return, so a slower load for a URL this view asked for earlier
		// cannot overwrite it.
		imageViews.put(imageView, url);
		if (refresh) {
			memoryCache.remove(url);
			fileCache.getFile(url).delete();
		}
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		executor.submit(new Loader(url, imageView, loadOnlyFromCache));
	}

	public void clearCache() {
		memoryCache.evictAll();
		fileCache.clear();
	}

	private Bitmap getBitmap(String url, boolean loadOnlyFromCache) {
		File f = fileCache.getFile(url);
		Bitmap b = f.exists() ? BitmapFactory.decodeFile(f.getPath()) : null;
		// An existing file that fails to decode falls through to a fresh download, unless only the
		// cache may be used.
		if (b != null || loadOnlyFromCache) {
			return b;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setInstanceFollowRedirects(true);
			InputStream is = conn.getInputStream();
			try {
				OutputStream os = new FileOutputStream(f);
				try {
					byte[] buffer = new byte[4096];
					int n;
					while ((n = is.read(buffer)) != -1) {
						os.write(buffer, 0, n);
					}
				} finally {
					os.close();
				}
			} finally {
				is.close();
			}
			return BitmapFactory.decodeFile(f.getPath());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private class Loader implements Runnable {
		private final String url;
		private final ImageView imageView;
		private final boolean loadOnlyFromCache;

		Loader(String url, ImageView imageView, boolean loadOnlyFromCache) {
			this.url = url;
			this.imageView = imageView;
			this.loadOnlyFromCache = loadOnlyFromCache;
		}

		@Override
		public void run() {
			final Bitmap bitmap;
			// Interned URL strings act as a per-URL lock, so two loaders for the same URL never
			// write the same cache file at once. The second one then finds the file already there.
			synchronized (url.intern()) {
				bitmap = getBitmap(url, loadOnlyFromCache);
			}
			if (bitmap != null) {
				memoryCache.put(url, bitmap);
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (bitmap != null && url.equals(imageViews.get(imageView))) {
						imageView.setImageBitmap(bitmap);
					}
				}
			});
		}
	}
}
