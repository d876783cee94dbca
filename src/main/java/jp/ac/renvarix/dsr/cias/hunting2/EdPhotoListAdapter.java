/*
 * Supplies grid cells for a list of PhotoRecord objects. Each cell shows upload and metadata
 * indicators and a square thumbnail from the record's local thumbnail file. Cell height comes from
 * the application's screen width, density and orientation, giving 4 columns in portrait and 6 in
 * landscape. Thumbnails load through BitmapLoadTask on AsyncTask's thread pool, with a shared
 * placeholder shown meanwhile. On a recycled view, a pending task for a different file is
 * cancelled, while one for the same file is left running.
 */
package jp.ac.renvarix.dsr.cias.hunting2;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.List;

import jp.ac.renvarix.dsr.cias.hunting2.model.PhotoRecord;
import jp.ac.renvarix.dsr.cias.hunting2.photo.AsyncBitmapDrawable;
import jp.ac.renvarix.dsr.cias.hunting2.photo.BitmapLoadTask;

public final class EdPhotoListAdapter extends ArrayAdapter {
    private int layoutResId;
    /**
     * Decoded once in the constructor and reused as every cell's placeholder bitmap.
     */
    private Bitmap placeholder;
    private MemoryHuntingApplication app;

    public EdPhotoListAdapter(Context context, List objects, MemoryHuntingApplication application) {
        super(context, R.layout.ed_list_item, objects);
        layoutResId  = R.layout.ed_list_item;
        placeholder = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_ms);
        app = application;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        PhotoRecord photo = (PhotoRecord) getItem(position);
        View view;
        // Reuses a recycled view when the list offers one; its stale image load is dealt with
        // further down.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(layoutResId, null);
        } else {
            view = convertView;
        }

        // set uploaded indicator
        ImageView uploadIndicator = (ImageView) view.findViewById(R.id.imageView2);
        if (photo.uploaded) {
            uploadIndicator.setImageResource(R.drawable.uploaded);
        } else {
            uploadIndicator.setImageResource(R.drawable.not_uploaded);
        }

        // set metadata indicator
        ImageView metadataIndicator = (ImageView) view.findViewById(R.id.imageView3);
        if (photo.title != null || photo.description != null) {
            metadataIndicator.setVisibility(View.VISIBLE);
        } else {
            metadataIndicator.setVisibility(View.INVISIBLE);
        }

        ImageView thumbView = (ImageView) view.findViewById(R.id.imageView1);

        int columnCount;
        if (app.orientation == Configuration.ORIENTATION_PORTRAIT) {
            columnCount = 4;
        } else {
            columnCount = 6;
        }
        // Converts 16dp of outer padding to pixels, rounding to the nearest pixel.
        int listPaddingPixel = (int) (16.0f * app.screenDensity + 0.5f);
        int innerSpaceCount = columnCount - 1;
        int innerSpacePixel = (int) (innerSpaceCount * 8 * app.screenDensity + 0.5f);
        // Example: portrait on a 1080px screen at density 3 gives padding 48 and gaps 3*8*3 = 72,
        // so the width is (1080-48-72)/4 = 240.
        int thumbViewWidth = (app.screenWidth - listPaddingPixel - innerSpacePixel) / columnCount;
        int gridHeight = thumbViewWidth;
        ViewGroup.LayoutParams params = thumbView.getLayoutParams();
        // Only the height is set, and using the computed width as the height keeps each cell
        // square.
        params.height = gridHeight;

        String imageFilePath = photo.localThumbFileName;
        boolean prepareLoad = true;
        // Looks up any load task already bound to this view, which matters when the view is
        // recycled.
        BitmapLoadTask bitmapLoadForView = BitmapLoadTask.forView(thumbView);
        if (bitmapLoadForView != null) {
            String loadingFilePath = bitmapLoadForView.path;
            // A different or unknown path means the old load is stale, so it is cancelled and a
            // new one started. The same path leaves the running task alone.
            if (loadingFilePath == null || !loadingFilePath.equals(imageFilePath)) {
                prepareLoad = true;
                bitmapLoadForView.cancel(true);
            } else {
                prepareLoad = false;
            }
        }
        if (prepareLoad) {
            BitmapLoadTask task = new BitmapLoadTask(thumbView);
            // Shows the placeholder while the task runs; the drawable is constructed with the
            // task.
            thumbView.setImageDrawable(new AsyncBitmapDrawable(getContext().getResources(), placeholder, task));
            // The shared thread pool lets several thumbnails decode in parallel instead of
            // queueing on AsyncTask's serial executor.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{imageFilePath});
        }
        return view;
    }
}
