/*
 * ResultListActivity registers this broadcast receiver in onResume and unregisters it in onPause.
 * On any matching broadcast it tells whatever adapter the list currently holds to redraw its group
 * and child views.
 */
package jp.ac.renvarix.dsr.cias.hunting2.result;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class ExpandStateReceiver extends BroadcastReceiver {

    /**
     * The adapter is fetched from the activity's list on every broadcast, so it is always the one
     * set in the latest onResume.
     */
    final ResultListActivity activity;

    public ExpandStateReceiver(ResultListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // force to refresh the list
        ((ResultExpandableAdapter) activity.expandList
                .getExpandableListAdapter()).notifyDataSetChanged();
    }
}
