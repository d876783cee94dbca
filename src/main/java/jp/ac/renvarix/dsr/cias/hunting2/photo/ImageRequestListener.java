/*
 * Applies the outcome of an ImageRequest to the request's ImageView: the bitmap on success, the
 * ic_delete icon on error. Both paths do nothing once the request is cancelled, once the weakly
 * held view is gone, or when the view's RequestDrawable now points to a different request.
 */
package jp.ac.renvarix.dsr.cias.hunting2.photo;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.VolleyError;

import jp.ac.renvarix.dsr.cias.hunting2.photo.loader.BitmapResult;
import jp.ac.renvarix.dsr.cias.hunting2.photo.loader.ImageLoadListener;

final class ImageRequestListener implements ImageLoadListener {
	final ImageRequest request;

	ImageRequestListener(ImageRequest request) {
		this.request = request;
	}

	//----------------
	@Override
	public final void onResponse(BitmapResult result) {
		Bitmap bitmap = result.bitmap;
		if (request.cancelled) {                     // 到着時ロードキャンセル済み？
			bitmap = null;                  			// 破棄
		}
		// A null bitmap from the loader is ignored, which leaves the current drawable in place.
		if (request.viewRef != null && bitmap != null) {
			ImageView imageView = (ImageView) request.viewRef.get();
			ImageRequest req = ImageRequest.forView(imageView);
			if (request == req && imageView != null) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}

	@Override
	public final void onErrorResponse(VolleyError error) {


		if (request.viewRef != null && ! request.cancelled) {                     // 到着時ロードキャンセル済み？
			ImageView imageView = (ImageView) request.viewRef.get();
			ImageRequest req = ImageRequest.forView(imageView);
			if (request == req && imageView != null) {
				imageView.setImageResource(android.R.drawable.ic_delete);
			}
		}

	}
}
