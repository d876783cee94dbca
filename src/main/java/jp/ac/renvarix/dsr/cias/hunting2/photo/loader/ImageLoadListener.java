/*
 * Gets BitmapResult updates, and Volley errors through the inherited method.
 */
package jp.ac.renvarix.dsr.cias.hunting2.photo.loader;

import com.android.volley.Response;

public interface ImageLoadListener extends Response.ErrorListener {
   void onResponse(BitmapResult container);
}
