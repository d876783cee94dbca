/*
 * Binds each result group's image from its medium-size URL, using the application's image loader
 * and user key. A request already running on the view for the same URL is left alone. One for a
 * different URL is cancelled, which matters when a row view is reused for another group. A new
 * request is wrapped in a placeholder drawable, and that drawable is set on the view before load
 * is called.
 */
package jp.ac.renvarix.dsr.cias.hunting2.result;

import android.app.Activity;
import android.widget.ImageView;

import java.util.List;

import jp.ac.renvarix.dsr.cias.hunting2.model.ArchiveItem;
import jp.ac.renvarix.dsr.cias.hunting2.photo.ImageRequest;
import jp.ac.renvarix.dsr.cias.hunting2.photo.RequestDrawable;

public final class ImageListAdapter extends ResultExpandableAdapter {

    public ImageListAdapter(Activity context, List<ArchiveItem> groups) {
        super(context, groups);
    }

    @Override
    public final void bindGroupImage(ArchiveItem group, ImageView imageView) {
        String imagePath = group.mediumUrl();
        ImageRequest onGoingRequest = ImageRequest.forView(imageView);
        boolean startLoad = true;
        if (onGoingRequest != null) {
            String existingPath = onGoingRequest.url;
            if (existingPath != null && existingPath.equals(imagePath)) {
                startLoad = false;
            } else {
                onGoingRequest.cancel();
            }
        }

        if (startLoad) {
            ImageRequest newRequest = new ImageRequest(imageView, app.imageLoader);
            RequestDrawable requestDrawable = new RequestDrawable(activity.getResources(), placeholderBitmap,
                    newRequest);
            imageView.setImageDrawable(requestDrawable);
            newRequest.load(imagePath, app.userKey);
        }
    }

}
