/*
 * Builds one pager page. It looks up a photo by the "ingID" argument, then inflates the plain
 * layout or the one with a metadata list, according to the activity's showMetadata. Offline, the
 * image comes from the photo's local thumbnail file. Otherwise the application's image loader
 * fetches the original, and its listener fills the image and the progress bar. The pending request
 * is kept in imageRequest so it can be cancelled when the view is rebuilt or the fragment is
 * destroyed.
 */
package jp.ac.renvarix.dsr.cias.hunting2.target.detail;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import jp.ac.renvarix.dsr.cias.hunting2.MemoryHuntingApplication;
import jp.ac.renvarix.dsr.cias.hunting2.R;
import jp.ac.renvarix.dsr.cias.hunting2.model.ArchiveItem;
import jp.ac.renvarix.dsr.cias.hunting2.photo.BitmapUtils;
import jp.ac.renvarix.dsr.cias.hunting2.photo.ListenerFactory;
import jp.ac.renvarix.dsr.cias.hunting2.photo.MetadataAdapter;
import jp.ac.renvarix.dsr.cias.hunting2.photo.loader.BitmapResult;
import jp.ac.renvarix.dsr.cias.hunting2.photo.loader.ImageLoadListener;

public class PhotoFragment extends Fragment
{
    protected MemoryHuntingApplication app;
    protected ProgressBar progressBar;
    protected ImageView photoView;
    protected BitmapResult imageRequest;
    protected ListView metadataView;

    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.app = (MemoryHuntingApplication) ((DisplayIngPhotoActivity) this.getActivity()).getApplication();
        // The fragment is retained across configuration changes, so onCreate, which sets app, runs
        // once per instance. onCreateView runs each time the view is rebuilt.
        this.setRetainInstance(true);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
    {
        LinearLayout layout;
        /*
        * Get photo object
        * */
        String id = this.getArguments().getString("ingID");
        // PhotoPagerAdapter.getItem sets the ID. The photo must be found, because later lines
        // dereference it.
        ArchiveItem photo = app.getPhotoById(id);

        /*
        * Inflate Layout
         */
        DisplayIngPhotoActivity activity = (DisplayIngPhotoActivity) this.getActivity();
        if (activity.showMetadata)
        {
            layout = (LinearLayout) inflater.inflate(R.layout.display_item_with_metadata, null);
            this.metadataView = (ListView) layout.findViewById(R.id.metadataView);
            metadataView.setAdapter(new MetadataAdapter(activity, photo.toRows()));
        }
        else
        {
            layout = (LinearLayout) inflater.inflate(R.layout.display_item, null);
        }

        // Hide the navigation indicator
        LinearLayout indicator = (LinearLayout)layout.findViewById(R.id.indicator);
        indicator.setVisibility(View.GONE);

        /*
        * Setup Progress Bar and Download Listener
         */
        photoView = (ImageView) layout.findViewById(R.id.image);
        progressBar = (ProgressBar) layout.findViewById(R.id.progress_bar);

        if (MemoryHuntingApplication.isOfflineMode())
        {
            // The thumbnail is decoded with 160 by 160 passed as the size. The progress bar is
            // hidden at once, since nothing is loading.
            Bitmap bitmap = BitmapUtils.decodeSampledFile(photo.localThumbFileName, 160, 160);

            photoView.setImageBitmap(bitmap);
            progressBar.setVisibility(View.GONE);
        }
        else
        {
            ImageLoadListener listener = ListenerFactory.createListener(photoView, progressBar);
            // A request left from an earlier view of this retained fragment is cancelled before
            // the new request replaces it.
            if (imageRequest != null) imageRequest.cancelRequest();
            this.imageRequest = app.imageLoader.get(photo.originalUrl(), listener, 384, 420, app.userKey);
        }

        return layout;
    }

    public void onDestroy()
    {
        super.onDestroy();
        if (imageRequest != null)
        {
            imageRequest.cancelRequest();
        }
    }

}
