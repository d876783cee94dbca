/*
 * Volley success callback for one cache key. It caches the bitmap, then moves the shared request
 * into the batched map with its bitmap set for the next dispatch.
 */
package jp.ac.renvarix.dsr.cias.hunting2.photo.loader;

import android.graphics.Bitmap;

import com.android.volley.Response;

final class ImageResponseListener implements Response.Listener<Bitmap> {
   final String cacheKey;
   final ImageLoader loader;

   ImageResponseListener(ImageLoader loader, String cacheKey) {
      this.loader = loader;
      this.cacheKey = cacheKey;
   }

   @Override
   public final void onResponse(Bitmap bitmap) {
      ImageLoader imageLoader = this.loader;
      String key = this.cacheKey;
      // The cache is filled even when every container has cancelled and inFlight no longer holds
      // the key.
      imageLoader.cache.putBitmap(key, bitmap);
      BatchedRequest request = (BatchedRequest)imageLoader.inFlight.remove(key);
      if(request != null) {
         request.bitmap = bitmap;
         imageLoader.putBatched(key, request);
      }

   }
}
