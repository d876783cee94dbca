/*
 * Loads a local image file off the main thread as a bitmap sampled toward 160 by 160 pixels and
 * turned by its EXIF orientation, then puts it on an ImageView. The view is held weakly. The
 * result is shown only if the view's drawable is an AsyncBitmapDrawable that still points back to
 * this task, so a view reused for another image keeps the newer load.
 */
package jp.ac.renvarix.dsr.cias.hunting2.photo;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/***
 * 画像ロードタスク。ImageViewさえ渡せば単発起動できる
 *
 */
public final class BitmapLoadTask extends AsyncTask<String, Void, Bitmap> {

	private final WeakReference viewRef;
	
	/**
	 * Bounds passed to decodeSampledFile; the constructor sets both width and height to 160.
	 */
	int width;

	
	int height;


	public String path;

	public BitmapLoadTask(ImageView view) {
		// WeakReference
		viewRef = new WeakReference(view);
		this.width = 160;
		this.height = 160;
	}

	public static BitmapLoadTask forView(ImageView imageView) {
		if (imageView != null) {
			Drawable drawable = imageView.getDrawable();
			if (drawable instanceof AsyncBitmapDrawable) {
				AsyncBitmapDrawable asyncDrawable = (AsyncBitmapDrawable) drawable;
				return (BitmapLoadTask) asyncDrawable.taskRef.get();
				}
		}
		return null;
	}

	@Override
	protected final Bitmap doInBackground(String... path) {
		return decode(path);
	}

	@Override
	protected final void onPreExecute() {

	}

	@Override
	protected final void onPostExecute(Bitmap bitmap) {
		if (isCancelled()) {
			bitmap = null;
		}
		if (viewRef != null && bitmap != null) {
			ImageView imageView = (ImageView) viewRef.get();
			BitmapLoadTask loaderTask = forView(imageView);
			// forView returns null when the view's drawable was replaced by something other than
			// this task's AsyncBitmapDrawable, so such a view ignores this result.
			if (this == loaderTask && imageView != null) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}

	/***
	 * 画像Bitmap生成メソッド
	 */
	private Bitmap decode(String... path) {
		Bitmap bm = null;
		try {
			this.path = path[0];																		// 一応保持
			bm = BitmapUtils.decodeSampledFile(this.path, width, height);						// スケールサイズでロード
		}catch(Exception e) {}
		return bm;
	}
}
