/*
 * Shows an ING photo above the ED photo pager, with an optional metadata list for the ING photo
 * that follows displayMetadata. Here ingId holds the ING photo id. The ING image comes from a
 * local thumbnail in offline mode and from the image loader otherwise.
 */
package jp.ac.renvarix.dsr.cias.hunting2;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import jp.ac.renvarix.dsr.cias.hunting2.model.ArchiveItem;
import jp.ac.renvarix.dsr.cias.hunting2.photo.BitmapUtils;
import jp.ac.renvarix.dsr.cias.hunting2.photo.ListenerFactory;
import jp.ac.renvarix.dsr.cias.hunting2.photo.MetadataAdapter;
import jp.ac.renvarix.dsr.cias.hunting2.photo.loader.ImageLoadListener;

/**
 * ED写真とING写真を比較表示するActivity
 */
public class ComparePhotosActivity extends BaseDisplayEdPhotoActivity {

    @Override
    protected final void setupPager() {
        final ArchiveItem ingPhoto = application.getPhotoById(ingId);
        ListView ingMetadataView = (ListView) findViewById(R.id.ingMetadata);
        if (displayMetadata) {
            ingMetadataView.setVisibility(View.VISIBLE);
            ingMetadataView.setAdapter(new MetadataAdapter(this, ingPhoto.toRows()));
        } else {
            ingMetadataView.setVisibility(View.GONE);
        }
        super.setupPager();
    }

    @Override
    protected void finalize() {
        new StringBuilder("finalize:ComparePhotosActivity").append(hashCode());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set after super.onCreate(), which sets the theme and reads ingId and
        // appMode used below.
        setContentView(R.layout.activity_compare_with_metadata);
        application.setupDrawer(this, appMode);
        final ArchiveItem ingPhoto = application.getPhotoById(ingId);
        final ImageView ingImageView = (ImageView) findViewById(R.id.ingImage);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        // Both bars are the same view (same id), so the spinner used for sharing is also the one
        // the ING load hides.
        final ProgressBar ingProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        if (MemoryHuntingApplication.isOfflineMode()) {
            // Offline, the local thumbnail is decoded with sampling toward 160 x 160 and the
            // spinner is hidden at once.
            Bitmap bm = BitmapUtils.decodeSampledFile(ingPhoto.localThumbFileName, 160, 160);
            ingImageView.setImageBitmap(bm);
            ingProgressBar.setVisibility(View.GONE);
        } else {
            new StringBuilder("ComparePhotosActivity.ingImageView.URL:").append(ingPhoto.originalUrl());
            // Online, the listener puts the loaded bitmap into the ING view and drives the
            // progress bar.
            ImageLoadListener ingImageLoadingListener = ListenerFactory.createListener(ingImageView, ingProgressBar);
            application.imageLoader.get(ingPhoto.originalUrl(), ingImageLoadingListener, 384, 420, application.userKey);
        }
        actionButton = (Button) findViewById(R.id.button2);
        new StringBuilder("ComparePhotosActivity.onCreate():").append(ingId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the menu after the base's onResume has built the pager, so delete and edit
        // visibility match the current photo.
        invalidateOptionsMenu();
    }
}
