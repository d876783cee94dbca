/*
 * Handle that ImageLoader.get returns to each caller. Its bitmap stays null until a cache hit or a
 * batched delivery fills it, and cancelRequest detaches the caller from the shared request. Cache
 * hits carry no cache key or listener, so cancelling one does nothing.
 */
package jp.ac.renvarix.dsr.cias.hunting2.photo.loader;

import android.graphics.Bitmap;

public final class BitmapResult {
   final ImageLoader loader;
   final ImageLoadListener listener;
   private final String requestUrl;
   private final String cacheKey;
   public Bitmap bitmap;

   public BitmapResult(ImageLoader loader, Bitmap bitmap, String requestUrl, String cacheKey, ImageLoadListener listener) {
      this.loader = loader;
      this.bitmap = bitmap;
      this.requestUrl = requestUrl;
      this.cacheKey = cacheKey;
      this.listener = listener;
   }

   public final void cancelRequest() {
      if(this.listener != null) {
         String cacheKey = this.cacheKey;
         // Looks in inFlight first, then in batched, where a response waits after it has arrived
         // but before dispatch. An emptied entry is dropped so it is never delivered.
         BatchedRequest request = (BatchedRequest)this.loader.inFlight.get(cacheKey);
         if(request != null) {
            boolean noContainers = request.removeContainer(this);
            if(noContainers) {
               this.loader.inFlight.remove(cacheKey);
            }
         } else {
            request = (BatchedRequest)this.loader.batched.get(cacheKey);
            if(request != null) {
               request.removeContainer(this);
               if(request.containers.size() == 0) {
                  this.loader.batched.remove(cacheKey);
               }
            }
         }
      }

   }
}
