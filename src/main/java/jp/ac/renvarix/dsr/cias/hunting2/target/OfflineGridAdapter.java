/*
 * Shows grid cells whose thumbnails come from local files. After the base adapter binds a cell,
 * getView keeps or replaces the background bitmap load attached to photoView. A reused cell whose
 * task already targets the same file keeps that task. Otherwise the old task is cancelled and a
 * new one is started behind a placeholder drawable.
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

public final class OfflineGridAdapter extends IngGridAdapter {

	public OfflineGridAdapter(Context context, List<ArchiveItem> data, MemoryHuntingApplication app) {
		super(context, data, app);
	}

	@Override
	protected final void finalize() {
		new StringBuilder("IngGridOfflineAdapter.finalize():")
			.append(this.hashCode());
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		ArchiveItem item = (ArchiveItem) getItem(position);
		String path = item.localThumbFileName;

		// Example: a cell reused from item A for item B finds A's task holding A's path, so that
		// task is cancelled with interruption and renew stays true.
		BitmapLoadTask task = BitmapLoadTask.forView(photoView);
		boolean renew = true;
		if (task != null) {
			String taskPath = task.path;
			if (taskPath != null && taskPath.equals(path)) {
				renew = false;
			} else {
				task.cancel(true);
			}
		}

		if (renew) {
			//ビットマップの読み込みタスクを生成
			task = new BitmapLoadTask(photoView);
			//ビットマップ付きのDrawableを生成
			AsyncBitmapDrawable drawable = new AsyncBitmapDrawable(
					getContext().getResources(), placeholderBitmap, task);

			photoView.setImageDrawable(drawable);
			//ImageViewに設定
			//実行してビットマップの読み込みを開始
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, path);
		}
		return v;
	}

}
