package jp.ac.renvarix.dsr.cias.hunting2.imageloader;

import com.a.a.u;

/**
 * onResponse can fire twice for one get: at once with a null bitmap on a miss, then with the
 * loaded bitmap.
 */
public interface ImageLoadListener extends u {
   void onResponse(BitmapResult container);
}
