/*
 * Handles taps on the RemoteEdPhotoGridActivity grid. It sends the tapped record's id, the
 * activity's ingId, the metadata preference and an online marker to the next screen.
 */
package jp.ac.renvarix.dsr.cias.hunting2.online;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import jp.ac.renvarix.dsr.cias.hunting2.ComparePhotosActivity;
import jp.ac.renvarix.dsr.cias.hunting2.DisplayEdPhotoActivity;
import jp.ac.renvarix.dsr.cias.hunting2.R;
import jp.ac.renvarix.dsr.cias.hunting2.model.MediaItem;
import jp.ac.renvarix.dsr.cias.hunting2.model.PhotoRecord;

final class RemoteEdPhotoClickListener implements AdapterView.OnItemClickListener {
    final RemoteEdPhotoGridActivity activity;

    RemoteEdPhotoClickListener(RemoteEdPhotoGridActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {

        // Opens the tapped photo in the compare screen or the ED photo viewer.
        MediaItem photo = (PhotoRecord) ((GridView) parent).getItemAtPosition(position);

        Intent intent;

        // The sp_compare preference decides which activity is opened; both targets get the same
        // extras.
        if (activity.app.getPreferenceBoolean(R.string.sp_compare)) {
            intent = new Intent(activity, ComparePhotosActivity.class);
        } else {
            intent = new Intent(activity, DisplayEdPhotoActivity.class);
        }

        // REORDER_TO_FRONT brings an existing instance of the target activity forward instead of
        // stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("displayMetadata", activity.app.getPreferenceBoolean(R.string.sp_metadata));
        intent.putExtra("ingID", activity.ingId);
        intent.putExtra("edPhotoID", photo.id);
        // edRemote true and appMode online set this path apart from the result list's listener,
        // which sends appMode result and no edRemote extra.
        intent.putExtra("edRemote", true);
        intent.putExtra("appMode", R.string.online);
        activity.startActivity(intent);
    }
}
