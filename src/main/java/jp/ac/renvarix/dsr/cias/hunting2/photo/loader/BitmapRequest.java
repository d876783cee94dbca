/*
 * Volley request that turns a response body into a Bitmap. It can shrink the image to fit a
 * maximum width and height while keeping the aspect ratio, turns it upright from its EXIF
 * orientation, and attaches a cache entry parsed from the response headers. Decoding runs under
 * one static lock shared by all instances, and an OutOfMemoryError is returned as a ParseError
 * instead of escaping. Every request has LOW priority and a 1000 ms timeout with 2 retries and a
 * backoff multiplier of 2.
 */
package jp.ac.renvarix.dsr.cias.hunting2.photo.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapRequest extends Request<Bitmap> {
   /**
    * Static, so only one response is decoded at a time across all instances, whatever the number
    * of network threads.
    */
   private static final Object lock = new Object();
   private final Response.Listener<Bitmap> listener;
   private final Bitmap.Config config;
   private final int maxWidth;
   private final int maxHeight;
   public BitmapRequest(String url, Response.Listener<Bitmap> listener, int maxWidth, int maxHeight, Bitmap.Config decodeConfig, Response.ErrorListener errorListener) {
      super(url, errorListener);
      // Each retry grows the timeout by the multiplier: 1000, then 3000, then 9000 ms.
      setRetryPolicy(new DefaultRetryPolicy(1000, 2, 2.0F));
      this.listener = listener;
      this.config = decodeConfig;
      this.maxWidth = maxWidth;
      this.maxHeight = maxHeight;
   }

   /**
    * Solves one target dimension, primary being the side being solved. A zero request means
    * unbounded: both zero keeps the actual size, a zero primary scales from the secondary, and
    * both set fits inside the box. For 800x600 with max 200x200, width gives 200 and height gives
    * 200/(800/600) = 150. With max 200x0, height gives 200/800*600 = 150.
    */
   private static int resolveDimension(int reqPrimary, int reqSecondary, int actPrimary, int actSecondary) {
      int resolved;
      if(reqPrimary == 0 && reqSecondary == 0) {
         resolved = actPrimary;
      } else if(reqPrimary == 0) {
         double ratio = (double)reqSecondary / (double)actSecondary;
         resolved = (int)(ratio * (double)actPrimary);
      } else if(reqSecondary == 0) {
         resolved = reqPrimary;
      } else {
         double ratio = (double)actSecondary / (double)actPrimary;
         if((double)reqPrimary * ratio > (double)reqSecondary) {
            resolved = (int)((double)reqSecondary / ratio);
         } else {
            resolved = reqPrimary;
         }
      }

      return resolved;
   }

   /**
    * Returns the largest power of two no greater than the smaller of the two shrink ratios, so
    * sampling never goes below the target size. For 800x600 to 200x150 both ratios are 4, the loop
    * steps 1, 2, 4 and returns 4.
    */
   private static int computeSampleSize(int actW, int actH, int resW, int resH) {
      double actualToResizedRatioW = (double)actW / (double)resW;
      double actualToResizedRatioH = (double)actH / (double)resH;
      double ratio = Math.min(actualToResizedRatioW, actualToResizedRatioH);

      float sampleSize;
      for(sampleSize = 1.0F; (double)(2.0F * sampleSize) <= ratio; sampleSize *= 2.0F) {
         ;
      }

      return (int)sampleSize;
   }

   private Response<Bitmap> decodeImage(NetworkResponse response) {
      byte[] data = response.data;
      BitmapFactory.Options opts = new BitmapFactory.Options();
      Bitmap inputBitmap;
      // Without limits the image decodes at full size, and only this branch sets the preferred
      // config.
      if(this.maxWidth == 0 && this.maxHeight == 0) {
         opts.inPreferredConfig = this.config;
         inputBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
      } else {
         // The first pass reads only the dimensions, without allocating pixels.
         opts.inJustDecodeBounds = true;
         BitmapFactory.decodeByteArray(data, 0, data.length, opts);
         int actW = opts.outWidth;
         int actH = opts.outHeight;
         int desiredW = resolveDimension(this.maxWidth, this.maxHeight, actW, actH);
         int desiredH = resolveDimension(this.maxHeight, this.maxWidth, actH, actW);
         opts.inJustDecodeBounds = false;
         // Power-of-two sampling can leave the image larger than the target, and the exact scale
         // below trims that.
         opts.inSampleSize = computeSampleSize(actW, actH, desiredW, desiredH);
         Bitmap res = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
         if(res != null && (res.getWidth() > desiredW || res.getHeight() > desiredH)) {
            inputBitmap = Bitmap.createScaledBitmap(res, desiredW, desiredH, true);
            // The sampled intermediate is no longer needed once the scaled copy exists.
            res.recycle();
         } else {
            inputBitmap = res;
         }
      }

      Response<Bitmap> result;
      // A body that BitmapFactory cannot decode gives a null bitmap, which is reported as a
      // ParseError.
      if(inputBitmap == null) {
         result = Response.error(new ParseError(response));
      } else {
         // fix rotation.
         int orientation = ExifInterface.ORIENTATION_UNDEFINED;

         File f = null;
         FileOutputStream out = null;
         try {
            // EXIF is read from a temp copy of the raw bytes. Any failure leaves orientation
            // undefined, which means no rotation, and the file is deleted either way.
            f = File.createTempFile("mh_",".jpg");
            out = new FileOutputStream(f);
            out.write(data);
            out.close();

            // This ExifInterface constructor takes a file path, which is why the bytes go to a
            // temp file first.
            ExifInterface exif = new ExifInterface(f.getAbsolutePath());
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

         } catch (Exception e) {

         } finally {
            if(out != null) {
               try {
                  out.close();
               } catch (IOException e) { }
            }
            if(f != null) {
               f.delete();
            }
         }

         int rotation = 0;
         // Only the four listed values rotate. Mirrored, transposed and undefined orientations
         // leave the angle at 0.
         switch (orientation) {
            case ExifInterface.ORIENTATION_NORMAL:
               rotation = 0;
               break;
            case ExifInterface.ORIENTATION_ROTATE_90:
               rotation = 90;
               break;
            case ExifInterface.ORIENTATION_ROTATE_270:
               rotation = 270;
               break;
            case ExifInterface.ORIENTATION_ROTATE_180:
               rotation = 180;
               break;
         }

         Matrix matrix = new Matrix();
         matrix.postRotate(rotation);

         // Runs for every image, including an angle of 0, applying the rotation with filtering.
         inputBitmap = Bitmap.createBitmap(inputBitmap, 0, 0, inputBitmap.getWidth(), inputBitmap.getHeight(), matrix, true);

         // Cache metadata comes from the response's HTTP headers.
         Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
         result = Response.success(inputBitmap, entry);
      }

      return result;
   }

   @Override
   protected final Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
      synchronized(lock) {
         Response<Bitmap> parsed;
         try {
            parsed = this.decodeImage(response);
         } catch (OutOfMemoryError e) {
            // Logs the byte count and URL, then reports the OOM as a failed parse.
            VolleyLog.e("Caught OOM for %d byte image, url=%s", response.data.length, getUrl());
            parsed = Response.error(new ParseError(e));
         }

         return parsed;
      }
   }

   @Override
   protected final void deliverResponse(Bitmap response) {
      this.listener.onResponse(response);
   }

   @Override
   public final Priority getPriority() {
      // LOW lets other requests in the same queue go ahead of images.
      return Priority.LOW;
   }
}
