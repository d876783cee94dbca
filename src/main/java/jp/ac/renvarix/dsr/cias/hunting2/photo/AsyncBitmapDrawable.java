/*
 * A BitmapDrawable placed on an ImageView while a BitmapLoadTask runs. It holds that task weakly,
 * and BitmapLoadTask.forView reads it back to find which task owns the view.
 */
package jp.ac.renvarix.dsr.cias.hunting2.photo;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

/***
 * BitmapLoadTask用に生成されるカスタムdrawable
 *
 */
public final class AsyncBitmapDrawable extends BitmapDrawable {
	final WeakReference taskRef;

	public AsyncBitmapDrawable(Resources resources, Bitmap bitmap, BitmapLoadTask task) {
		super(resources, bitmap);
		this.taskRef = new WeakReference(task);
	}
}
