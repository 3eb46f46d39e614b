/*
 * Process-wide singleton over an LruCache counted in kilobytes. The limit is maxMemory/1024/8 and
 * each bitmap costs getByteCount()/1024, so a 256 MB heap allows 32768 KB. Once the total passes
 * that limit, the least recently used entries are evicted. A null key or bitmap is ignored on add.
 */
package kr.ixtevio.lib.zoneplayer.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The app's in-memory bitmap cache (thumbnails), sized to an eighth of the VM's memory.
 */
public class BitmapCache {
	private static BitmapCache instance;
	private final LruCache<String, Bitmap> cache;

	private BitmapCache() {
		cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount() / 1024;
			}
		};
	}

	public static synchronized BitmapCache getInstance(Context context) {
		if (instance == null) instance = new BitmapCache();
		return instance;
	}

	public Bitmap getBitmapFromMemCache(String key) {
		return cache.get(key);
	}

	public void addBitmapToMemCache(String key, Bitmap bitmap) {
		if (key != null && bitmap != null) cache.put(key, bitmap);
	}

	public void clear() {
		cache.evictAll();
	}
}
