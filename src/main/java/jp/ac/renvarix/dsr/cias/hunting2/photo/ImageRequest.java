/*
 * Tracks one network image load for an ImageView. load asks the ImageLoader for a 160 by 160
 * bitmap at a URL and hands the outcome to an ImageRequestListener; cancel stops the load. The
 * view is held weakly, and a RequestDrawable links a view back to its current request. forView
 * reads that link so late results for a reused view are dropped.
 */
package jp.ac.renvarix.dsr.cias.hunting2.photo;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

import jp.ac.renvarix.dsr.cias.hunting2.photo.loader.BitmapResult;
import jp.ac.renvarix.dsr.cias.hunting2.photo.loader.ImageLoadListener;
import jp.ac.renvarix.dsr.cias.hunting2.photo.loader.ImageLoader;

/***
 * imageViewのロード管理リクエスト
 * scope      photo パッケージの中でだけ使いたい
 *
 */
public final class ImageRequest {

	final WeakReference viewRef;

	private ImageLoader loader;

	private BitmapResult pendingLoad;

	boolean cancelled = false;

	public String url;

	public ImageRequest(ImageView view, ImageLoader loader) {
		this.viewRef = new WeakReference(view);
		this.loader = loader;
	}

	public static ImageRequest forView(ImageView view) {
		if (view != null) {
			Drawable d = view.getDrawable();
			if (d instanceof RequestDrawable) {
				return (ImageRequest) ( (RequestDrawable) d).requestRef.get();
			}
		}
		return null;
	}

	/**
	 * Call this only after load, because pendingLoad is set there. Setting cancelled makes the
	 * listener discard whatever still arrives.
	 */
	public final void cancel() {
		pendingLoad.cancelRequest();
		cancelled = true;
	}

	public final void load(final String url, String logTag) {
		this.url = url;
		ImageLoadListener listener = new ImageRequestListener(this);
		pendingLoad = loader.get(url, listener, 160, 160, logTag);
	}
}
