/*
 * A BitmapDrawable set on an ImageView to mark its current ImageRequest. It holds the request
 * weakly, and ImageRequest.forView reads it back.
 */
package jp.ac.renvarix.dsr.cias.hunting2.photo;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

public final class RequestDrawable extends BitmapDrawable {
	final WeakReference requestRef;

	public RequestDrawable(Resources resources, Bitmap bitmap, ImageRequest req) {
		super(resources, bitmap);
		this.requestRef = new WeakReference(req);
	}

}
