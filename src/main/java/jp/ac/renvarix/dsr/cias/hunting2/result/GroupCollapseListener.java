/*
 * Removes a collapsed group's position, stored as a decimal string, from the application's expand
 * set. onPause saves that set and onResume reads it back to re-expand groups.
 */
package jp.ac.renvarix.dsr.cias.hunting2.result;

import android.widget.ExpandableListView;

final class GroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {

    final ResultListActivity activity;

    GroupCollapseListener(ResultListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGroupCollapse(int groupPosition) {

        activity.app.expandedPositions.remove(Integer
                .valueOf(groupPosition).toString());

    }

}
