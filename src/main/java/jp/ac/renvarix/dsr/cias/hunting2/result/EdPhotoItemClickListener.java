/*
 * Opens a photo from one group's grid in the result list. An instance is built for each group and
 * holds that group's photo list, so the tapped position indexes straight into it.
 */
package jp.ac.renvarix.dsr.cias.hunting2.result;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

import jp.ac.renvarix.dsr.cias.hunting2.ComparePhotosActivity;
import jp.ac.renvarix.dsr.cias.hunting2.DisplayEdPhotoActivity;
import jp.ac.renvarix.dsr.cias.hunting2.R;
import jp.ac.renvarix.dsr.cias.hunting2.model.ArchiveItem;
import jp.ac.renvarix.dsr.cias.hunting2.model.PhotoRecord;

final class EdPhotoItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * Supplies the application preferences and the activity used to start the next screen.
     */
    final ResultExpandableAdapter adapter;

    final ArchiveItem group;

    /**
     * The same list handed to that group's grid adapter, so grid positions and list indexes match.
     */
    final List photos;

    EdPhotoItemClickListener(ResultExpandableAdapter adapter, ArchiveItem group, List epmList) {
        this.adapter = adapter;
        this.group = group;
        this.photos = epmList;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // go to EdPhotoDisplay
        Intent intent;

        if (adapter.app.getPreferenceBoolean(R.string.sp_compare)) {
            intent = new Intent(adapter.activity,
                    ComparePhotosActivity.class);
        } else {
            intent = new Intent(adapter.activity,
                    DisplayEdPhotoActivity.class);
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("displayMetadata",
                adapter.app.getPreferenceBoolean(R.string.sp_metadata));
        intent.putExtra("ingID", group.id);
        // The position is read against the list captured when the child view was bound, so the
        // grid must be backed by this same list in the same order.
        intent.putExtra("edPhotoID", ((PhotoRecord) photos.get(position)).id);
        // No edRemote extra is sent, and appMode is the result resource id instead of online.
        intent.putExtra("appMode", R.string.result);
        adapter.activity.startActivity(intent);
    }
}
