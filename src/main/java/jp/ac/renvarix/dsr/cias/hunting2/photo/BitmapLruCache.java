/*
 * An LruCache of bitmaps keyed by string, with its limit and costs both counted in kilobytes,
 * exposed through the BitmapCache interface.
 */
package jp.ac.renvarix.dsr.cias.hunting2.photo;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import jp.ac.renvarix.dsr.cias.hunting2.photo.loader.BitmapCache;

public final class BitmapLruCache extends LruCache<String, Bitmap> implements BitmapCache {

	public BitmapLruCache() {
		// One eighth of the maximum heap, in KB; for example, a 64 MB heap gives 65536 / 8 = 8192.
		this( (int) (Runtime.getRuntime().maxMemory() / 1024) / 8);
	}

	private BitmapLruCache(int maxKb) {
		super(maxKb);
	}

	@Override
	protected final int sizeOf(String key, Bitmap value) {
		// Cost in KB to match the limit's unit: 640-byte rows times 160 rows / 1024 = 100.
		return value.getRowBytes() * value.getHeight() / 1024;
	}

	@Override
	public final Bitmap getBitmap(String key) {
		return get(key);
	}

	@Override
	public final void putBitmap(String key, Bitmap bitmap) {
		put(key, bitmap);
	}
}
