/*
 * Applies an image load result directly to one fixed ImageView: the bitmap on success, the
 * placeholder icon on error. In both cases it hides the ProgressBar when one was given. Unlike
 * ImageRequestListener, it keeps a strong reference to the view and does no cancellation or reuse
 * check.
 */
package jp.ac.renvarix.dsr.cias.hunting2.photo;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.volley.VolleyError;

import jp.ac.renvarix.dsr.cias.hunting2.photo.loader.BitmapResult;
import jp.ac.renvarix.dsr.cias.hunting2.photo.loader.ImageLoadListener;

final class PlaceholderListener implements ImageLoadListener {
	final ImageView imageView;
	final ProgressBar progressBar;
	final int placeholderResId;		// 画像読み込み失敗時に表示する画像

	PlaceholderListener(ImageView imageView, ProgressBar progressBar) {
		this.imageView = imageView;
		this.progressBar = progressBar;
		this.placeholderResId = android.R.drawable.ic_delete;
	}

	//----------------
	@Override
	public final void onResponse(BitmapResult result) {
		Bitmap bitmap = result.bitmap;
		// A null bitmap changes nothing, so the ProgressBar stays visible.
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			if(progressBar != null)
				progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public final void onErrorResponse(VolleyError error) {


		if (placeholderResId != 0) {
			imageView.setImageResource(placeholderResId);
		}
		else {
			imageView.setImageResource(android.R.drawable.ic_menu_report_image);
		}

		if(progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
	}
}
