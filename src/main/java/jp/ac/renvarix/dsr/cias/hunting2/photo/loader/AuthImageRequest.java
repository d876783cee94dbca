/*
 * Image request that adds an HTTP Basic Authorization header, built from the given token, to each
 * fetch.
 */
package jp.ac.renvarix.dsr.cias.hunting2.photo.loader;

import android.graphics.Bitmap;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

final class AuthImageRequest extends BitmapRequest {
   final ImageLoader loader;
   final String authToken;
   AuthImageRequest(ImageLoader loader, String url, Response.Listener<Bitmap> listener, int maxWidth, int maxHeight, Bitmap.Config decodeConfig, Response.ErrorListener errorListener, String authToken) {
      super(url, listener, maxWidth, maxHeight, decodeConfig, errorListener);
      this.loader = loader;
      this.authToken = authToken;
   }

   @Override
   public final Map<String, String> getHeaders() throws AuthFailureError {
      // Copies into a new map because the base headers may be immutable, as Volley's default empty
      // map is.
      Map headerMap = super.getHeaders();
      HashMap map = new HashMap();
      map.putAll(headerMap);
      // The token is sent unchanged after the word Basic, so it must already be in the Base64 form
      // the scheme expects.
      String AuthString = "Basic " + this.authToken;
      map.put("Authorization", AuthString);
      return map;
   }
}
