/*
 * Shows list rows whose thumbnails are read from local files. getView relies on the base getView
 * having set the item and imageView fields for this row, so it must run first. The row's file path
 * then decides whether the load task already on the image view is kept or cancelled and replaced.
 */
package jp.ac.renvarix.dsr.cias.hunting2.target;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import jp.ac.renvarix.dsr.cias.hunting2.MemoryHuntingApplication;
import jp.ac.renvarix.dsr.cias.hunting2.model.ArchiveItem;
import jp.ac.renvarix.dsr.cias.hunting2.photo.AsyncBitmapDrawable;
import jp.ac.renvarix.dsr.cias.hunting2.photo.BitmapLoadTask;

public final class OfflineListAdapter extends TargetListAdapter {

	public OfflineListAdapter(Context context, List<ArchiveItem> data, MemoryHuntingApplication app) {
		super(context, data, app);
	}

	@Override
	protected final void finalize() {
		new StringBuilder("IngListOfflineAdapter.finalize():")
			.append(this.hashCode());
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);

		String path = item.localThumbFileName;

		BitmapLoadTask task = BitmapLoadTask.forView(imageView);
		boolean renew = true;
		if (task != null) {
			String taskPath = task.path;
			if (taskPath != null && taskPath.equals(path)) {
				renew = false;
			} else {
				task.cancel(true);
			}
		}

		// The drawable carrying the new task starts out with the placeholder bitmap. The
		// thread-pool executor lets several rows load in parallel instead of one after another.
		if (renew) {
			//ビットマップの読み込みタスクを生成
			task = new BitmapLoadTask(imageView);
			//ビットマップ付きのDrawableを生成
			AsyncBitmapDrawable drawable = new AsyncBitmapDrawable(
					getContext().getResources(), placeholder, task);

			imageView.setImageDrawable(drawable);//ImageViewに設定
			//実行してビットマップの読み込みを開始
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, path);
		}
		return v;
	}

}
