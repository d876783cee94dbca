/*
 * Binds each result group's thumbnail by decoding its local thumbnail file on the shared AsyncTask
 * thread pool. If the view already has a load for the same path, that load is kept. A load for
 * another path is cancelled first, so a reused row stops loading an earlier group's image.
 */
package jp.ac.renvarix.dsr.cias.hunting2.result;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.util.List;

import jp.ac.renvarix.dsr.cias.hunting2.model.ArchiveItem;
import jp.ac.renvarix.dsr.cias.hunting2.photo.AsyncBitmapDrawable;
import jp.ac.renvarix.dsr.cias.hunting2.photo.BitmapLoadTask;

public final class AsyncImageListAdapter extends ResultExpandableAdapter {

    public AsyncImageListAdapter(Activity context, List<ArchiveItem> groups) {
        super(context, groups);
    }

    @Override
    public final void bindGroupImage(ArchiveItem group, ImageView imageView) {
        String imagePath = group.localThumbFileName;
        BitmapLoadTask task = BitmapLoadTask.forView(imageView);
        boolean startLoad = true;
        if (task != null) {
            String existingPath = task.path;
            if (existingPath != null && existingPath.equals(imagePath)) {
                startLoad = false;
            } else {
                task.cancel(true);
            }
        }

        if (startLoad) {
            task = new BitmapLoadTask(imageView);
            // The drawable is given the task and set on the view before execution starts, so the
            // placeholder shows while the task runs.
            AsyncBitmapDrawable asyncDrawable = new AsyncBitmapDrawable(activity.getResources(), placeholderBitmap, task);
            imageView.setImageDrawable(asyncDrawable);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imagePath);
        }
    }

}
