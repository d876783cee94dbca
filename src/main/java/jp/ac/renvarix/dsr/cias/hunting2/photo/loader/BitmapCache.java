/*
 * Stores decoded bitmaps under the loader's size-qualified cache key.
 */
package jp.ac.renvarix.dsr.cias.hunting2.photo.loader;

import android.graphics.Bitmap;

public interface BitmapCache {
   Bitmap getBitmap(String url);

   void putBitmap(String url, Bitmap bitmap);
}
