/*
 * Records an expanded group's position as a decimal string in two sets: the activity's set of
 * groups awaiting a one-time expand animation, and the application's saved expand set.
 */
package jp.ac.renvarix.dsr.cias.hunting2.result;

import android.widget.ExpandableListView;

final class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {

    final ResultListActivity activity;

    GroupExpandListener(ResultListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGroupExpand(int groupPosition) {

        // getChildView removes this entry after playing the expand animation once.
        activity.expandedGroupIds.add(Integer.valueOf(groupPosition).toString());

        activity.app.expandedPositions.add(Integer
                .valueOf(groupPosition).toString());

    }

}
