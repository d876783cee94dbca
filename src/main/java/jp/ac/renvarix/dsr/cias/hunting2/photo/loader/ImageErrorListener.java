/*
 * Volley error callback for one cache key. It moves the shared request from inFlight to the
 * batched map with its error set, so the dispatcher reports the error to every container.
 */
package jp.ac.renvarix.dsr.cias.hunting2.photo.loader;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class ImageErrorListener implements Response.ErrorListener {
   final String cacheKey;
   final ImageLoader loader;

   ImageErrorListener(ImageLoader loader, String cacheKey) {
      this.loader = loader;
      this.cacheKey = cacheKey;
   }

   @Override
   public final void onErrorResponse(VolleyError error) {
      ImageLoader imageLoader = this.loader;
      String key = this.cacheKey;
      BatchedRequest request = (BatchedRequest)imageLoader.inFlight.remove(key);
      // Null when every container has cancelled, so nothing is dispatched.
      if(request != null) {
         request.error = error;
         imageLoader.putBatched(key, request);
      }

   }
}
