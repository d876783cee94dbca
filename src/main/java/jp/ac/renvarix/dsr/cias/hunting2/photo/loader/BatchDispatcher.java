/*
 * Runs on the main handler after the batch delay. It hands every finished request in the loader's
 * batched map to each waiting container, then empties the map and clears pendingDispatch.
 */
package jp.ac.renvarix.dsr.cias.hunting2.photo.loader;

import java.util.Iterator;

final class BatchDispatcher implements Runnable {
   final ImageLoader loader;

   BatchDispatcher(ImageLoader loader) {
      this.loader = loader;
   }

   @Override
   public final void run() {
      Iterator requests = this.loader.batched.values().iterator();

      while(requests.hasNext()) {
         BatchedRequest request = (BatchedRequest)requests.next();
         Iterator containers = request.containers.iterator();

         while(containers.hasNext()) {
            BitmapResult container = (BitmapResult)containers.next();
            // A container without a listener gets nothing. On success the bitmap is set on the
            // container before its listener is called.
            if(container.listener != null) {
               if(request.error == null) {
                  container.bitmap = request.bitmap;
                  container.listener.onResponse(container);
               } else {
                  container.listener.onErrorResponse(request.error);
               }
            }
         }
      }

      this.loader.batched.clear();
      // Clearing this lets the next putBatched call schedule a new dispatcher.
      this.loader.pendingDispatch = null;
   }
}
