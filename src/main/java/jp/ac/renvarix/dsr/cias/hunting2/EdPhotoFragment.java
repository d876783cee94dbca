/*
 * Builds one page of the photo pager for the record whose id arrives in the "edID" argument. The
 * layout depends on the host activity's displayMetadata, confirmationMode and remoteMode flags. In
 * local mode the image is decoded from the record's local file during onCreateView. In remote mode
 * it is requested through the application's image loader, with a listener built from the image
 * view and progress bar. The pending remote request is kept in a field so it can be cancelled when
 * the view is rebuilt or the fragment is destroyed.
 */
package jp.ac.renvarix.dsr.cias.hunting2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import jp.ac.renvarix.dsr.cias.hunting2.model.PhotoRecord;
import jp.ac.renvarix.dsr.cias.hunting2.photo.ListenerFactory;
import jp.ac.renvarix.dsr.cias.hunting2.photo.BitmapUtils;
import jp.ac.renvarix.dsr.cias.hunting2.photo.MetadataAdapter;
import jp.ac.renvarix.dsr.cias.hunting2.photo.loader.BitmapResult;
import jp.ac.renvarix.dsr.cias.hunting2.photo.loader.ImageLoadListener;

public final class EdPhotoFragment extends Fragment {

    private MemoryHuntingApplication app;
    private ListView metadataView;
    /**
     * Set only in remote mode. It is cancelled and replaced on each onCreateView and cancelled
     * again in onDestroy.
     */
    private BitmapResult imageLoadRequest;

    @Override
    protected final void finalize() {
        (new StringBuilder("finalize:DisplayEdPhotoFragment")).append(hashCode());
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        (new StringBuilder("DisplayEdPhotoFragment.onCreate():")).append(hashCode());
        // Assumes the host is a BaseDisplayEdPhotoActivity; any other host throws
        // ClassCastException here.
        app = (MemoryHuntingApplication) ((BaseDisplayEdPhotoActivity) getActivity()).getApplication();
        // Retaining the instance keeps app and imageLoadRequest across configuration changes, so a
        // rebuilt view can still cancel the earlier request.
        setRetainInstance(true);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewgroup, Bundle bundle) {
        (new StringBuilder("DisplayEdPhotoFragment.onCreateView():")).append(hashCode());

        String edId = getArguments().getString("edID");
        // The id must resolve to a record, because photoRecord is used below without a null check.
        PhotoRecord photoRecord = app.findAnyPhoto(edId);

        BaseDisplayEdPhotoActivity activity = (BaseDisplayEdPhotoActivity) this.getActivity();
        LinearLayout linearlayout;

        if (activity.displayMetadata) {
            // The compare screen has its own metadata layout; every other host with metadata
            // enabled uses the display layout.
            if (activity instanceof ComparePhotosActivity) {
                linearlayout = (LinearLayout) layoutInflater.inflate(R.layout.compare_item_with_metadata, null);
            } else {
                linearlayout = (LinearLayout) layoutInflater.inflate(R.layout.display_item_with_metadata, null);
            }
            metadataView = (ListView) linearlayout.findViewById(R.id.metadataView);
            // Metadata rows are built from the record together with the current user info.
            metadataView.setAdapter(new MetadataAdapter(activity, photoRecord.toDisplayRows(app.userInfo)));
        } else {
            linearlayout = (LinearLayout) layoutInflater.inflate(R.layout.display_item, null);
        }

        ImageView imageUploaded = (ImageView) linearlayout.findViewById(R.id.uploadIndicator);
        ImageView imageMetadata = (ImageView) linearlayout.findViewById(R.id.metadataIndicator);
        // Confirmation mode hides both indicators. Remote mode shows a person icon only on the
        // current user's own photos. Local mode shows the upload state and marks records that have
        // a title or description.
        if (activity.confirmationMode) {
            imageUploaded.setVisibility(View.INVISIBLE);
            imageMetadata.setVisibility(View.INVISIBLE);
        } else if (activity.remoteMode) {
            imageMetadata.setVisibility(View.INVISIBLE);
            // Compares the record owner with the signed-in user's id string, so userId must be
            // non-null in remote mode.
            if (photoRecord.userId.equals(app.userInfo.idString())) {
                imageUploaded.setImageResource(R.drawable.person);
                imageUploaded.setVisibility(View.VISIBLE);
            } else {
                imageUploaded.setVisibility(View.INVISIBLE);
            }
        } else {
            if (photoRecord.uploaded) {
                imageUploaded.setImageResource(R.drawable.uploaded);
            } else {
                imageUploaded.setImageResource(R.drawable.not_uploaded);
            }
            // Either field being non-null counts as having metadata, even the empty strings that
            // SaveClickListener stores for blank fields.
            if (photoRecord.title != null || photoRecord.description != null) {
                imageMetadata.setVisibility(View.VISIBLE);
            } else {
                imageMetadata.setVisibility(View.INVISIBLE);
            }
        }

        ImageView imageview = (ImageView) linearlayout.findViewById(R.id.image);
        ProgressBar progressBar = (ProgressBar) linearlayout.findViewById(R.id.progress_bar);
        if(!activity.remoteMode)
        {
            // Decoding is synchronous with target bounds of 384 by 420, so the progress bar is
            // hidden at once.
            imageview.setImageBitmap(BitmapUtils.decodeSampledFile(photoRecord.localFileName, 384, 420));
            progressBar.setVisibility(View.GONE);
        } else
        {
            ImageLoadListener imageloadlistener = ListenerFactory.createListener(imageview, progressBar);
            // The image path is built from the record's projectId and id around a fixed 'l'
            // segment.
            StringBuilder url = new StringBuilder("https://photo-server.example/memory-hunting/");
            url.append("photo/");
            url.append(photoRecord.projectId);
            url.append("/ed/");
            url.append('l');
            url.append('/');
            url.append(photoRecord.id);
            url.append(".jpg");
            // Cancels the request from any previous onCreateView so that only the newest one is
            // tracked.
            if (imageLoadRequest != null) imageLoadRequest.cancelRequest();
            // The loader gets the same 384 by 420 bounds as local decoding, plus the user's key.
            imageLoadRequest = app.imageLoader.get(url.toString(), imageloadlistener, 384, 420, app.userKey);
        }
        return linearlayout;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Cancels the tracked remote load and drops the reference.
        if (imageLoadRequest != null) {
            imageLoadRequest.cancelRequest();
            imageLoadRequest = null;
        }
        (new StringBuilder("DisplayEdPhotoFragment.onDestroy():")).append(hashCode());
    }
}
