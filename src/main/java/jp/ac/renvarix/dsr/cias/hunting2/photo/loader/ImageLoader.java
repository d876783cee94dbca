/*
 * Loads images through a Volley queue and a bitmap cache, for main-thread callers only, since
 * inFlight and batched are plain maps. Each lookup key joins the size limits and the URL. A cache
 * hit answers at once. A miss answers at once with an empty container, then shares one network
 * request per key. Finished requests wait in batched until one BatchDispatcher, posted batchDelay
 * ms after the first, delivers them all together.
 */
package jp.ac.renvarix.dsr.cias.hunting2.photo.loader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.RequestQueue;

import java.util.HashMap;

public class ImageLoader {
   private final RequestQueue requestQueue;
   /**
    * Milliseconds between the first finished response and delivery of the batch.
    */
   private int batchDelay = 100;
   private final Handler handler;
   final BitmapCache cache;
   Runnable pendingDispatch;
   final HashMap inFlight = new HashMap();
   final HashMap batched = new HashMap();

   public ImageLoader(RequestQueue requestQueue, BitmapCache bitmapCache) {
      this.handler = new Handler(Looper.getMainLooper());
      this.requestQueue = requestQueue;
      this.cache = bitmapCache;
   }

   public final BitmapResult get(String requestUrl, ImageLoadListener listener, int maxWidth, int maxHeight, String basicAuthToken) {
      if(Looper.myLooper() != Looper.getMainLooper()) {
         throw new IllegalStateException("ImageLoader must be invoked from the main thread.");
      } else {
         StringBuilder cacheKeyBuilder = new StringBuilder(12 + requestUrl.length());
         // For max 200x150 the key is #W200#H150 followed by the URL, so the same URL at another
         // size is a separate entry.
         String key = cacheKeyBuilder.append("#W").append(maxWidth).append("#H").append(maxHeight).append(requestUrl).toString();
         Bitmap cachedBitmap = this.cache.getBitmap(key);
         BitmapResult imageContainer;
         // A hit calls the listener synchronously with the bitmap and registers nothing.
         if(cachedBitmap != null) {
            imageContainer = new BitmapResult(this, cachedBitmap, requestUrl, null, null);
            listener.onResponse(imageContainer);
         } else {
            imageContainer = new BitmapResult(this, null, requestUrl, key, listener);
            // On a miss the listener is called right away with a null bitmap, before any request
            // is queued.
            listener.onResponse(imageContainer);
            BatchedRequest alreadyInFlight = (BatchedRequest)this.inFlight.get(key);
            // If the same key is already loading, the container joins it instead of fetching
            // again.
            if(alreadyInFlight != null) {
               alreadyInFlight.containers.add(imageContainer);
            } else {
               // RGB_565 uses 2 bytes per pixel and has no alpha.
               AuthImageRequest newRequest = new AuthImageRequest(this, requestUrl, new ImageResponseListener(this, key), maxWidth, maxHeight, Bitmap.Config.RGB_565, new ImageErrorListener(this, key), basicAuthToken);
               this.requestQueue.add(newRequest);
               this.inFlight.put(key, new BatchedRequest(this, newRequest, imageContainer));
            }
         }

         return imageContainer;
      }
   }

   final void putBatched(String key, BatchedRequest request) {
      this.batched.put(key, request);
      if(this.pendingDispatch == null) {
         this.pendingDispatch = new BatchDispatcher(this);
         // Only the first result in a window schedules a dispatch. Later results join the same
         // map.
         this.handler.postDelayed(this.pendingDispatch, this.batchDelay);
      }

   }

   /**
    * Zero for both limits decodes at full size.
    */
   public final BitmapResult get(String requestUrl, ImageLoadListener imageListener, String basicAuthToken) {
      return this.get(requestUrl, imageListener, 0, 0, basicAuthToken);
   }
}
