/*
 * One network request shared by every BitmapResult that asked for the same cache key. The response
 * listeners fill in its bitmap or error before dispatch.
 */
package jp.ac.renvarix.dsr.cias.hunting2.photo.loader;

import android.graphics.Bitmap;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.LinkedList;

final class BatchedRequest {
   final LinkedList containers;
   private final Request<?> request;
   Bitmap bitmap;
   VolleyError error;
   final ImageLoader loader;

   public BatchedRequest(ImageLoader loader, Request<?> request, BitmapResult container) {
      this.loader = loader;
      this.containers = new LinkedList();
      this.request = request;
      this.containers.add(container);
   }

   /**
    * Returns true, and cancels the Volley request, once no container is left waiting.
    */
   public final boolean removeContainer(BitmapResult container) {
      this.containers.remove(container);
      boolean cancelled;
      if(this.containers.size() == 0) {
         this.request.cancel();
         cancelled = true;
      } else {
         cancelled = false;
      }

      return cancelled;
   }
}
