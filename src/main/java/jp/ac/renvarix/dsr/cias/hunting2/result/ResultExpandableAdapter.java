/*
 * Base adapter for the result list. Each group is an ArchiveItem whose row shows its title, two
 * photo counts and an image bound by a subclass. A group has a single child, a photo grid, only
 * while it has local photos. The child view sizes its GridView tall enough for every row, wires a
 * click listener for that group, and plays the expand animation once for positions that
 * GroupExpandListener just added. The activity passed in must be a ResultListActivity, because
 * getChildView casts it.
 */
package jp.ac.renvarix.dsr.cias.hunting2.result;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import jp.ac.renvarix.dsr.cias.hunting2.EdPhotoListAdapter;
import jp.ac.renvarix.dsr.cias.hunting2.MemoryHuntingApplication;
import jp.ac.renvarix.dsr.cias.hunting2.R;
import jp.ac.renvarix.dsr.cias.hunting2.model.ArchiveItem;
import jp.ac.renvarix.dsr.cias.hunting2.model.MediaItem;

public abstract class ResultExpandableAdapter extends BaseExpandableListAdapter {

    protected Activity activity;

    protected List groups;

    protected Bitmap placeholderBitmap;

    protected MemoryHuntingApplication app;

    public ResultExpandableAdapter(Activity activity, List groups) {
        super();

        this.activity = activity;
        this.app = (MemoryHuntingApplication) activity.getApplication();
        this.placeholderBitmap = BitmapFactory.decodeResource(activity.getResources(),
                R.drawable.ic_ms);
        this.groups = groups;
    }

    /**
     * Called on every getGroupView, including recycled rows, so implementations must overwrite
     * whatever image the view already shows.
     */
    public abstract void bindGroupImage(ArchiveItem group, ImageView imageView);

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The child view reads its photos from the application by group id, so it does not go
        // through this method.
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are the positions themselves, both for children and for groups.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        ArchiveItem group = (ArchiveItem) getGroup(groupPosition);
        // Looked up on every bind, so the grid shows the local photos as they are at that moment.
        List epmList = app.getLocalPhotosFor(group.id);
        int size = epmList.size();

        LayoutInflater inflater = activity.getLayoutInflater();

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.child_item, null);
        }

        GridView photoGrid = (GridView) convertView.findViewById(R.id.edGrid);

        if (size > 0) {
            new StringBuilder("epmList:").append(epmList.size());
            // A new grid adapter is created on every bind, so it always wraps the list fetched
            // just above.
            EdPhotoListAdapter adapter = new EdPhotoListAdapter(activity, epmList,
                    app);
            photoGrid.setAdapter(adapter);

            // Portrait uses 4 columns and landscape 6, both spread across the full screen width.
            int bigImageSpanCount = 4;
            if (app.orientation != Configuration.ORIENTATION_PORTRAIT) {
                bigImageSpanCount = 6;
            }

            int w = app.screenWidth;

            int gridPadding = (int) (16.0f * app.screenDensity + 0.5f);
            int spacing = (int) (8.0f * (bigImageSpanCount - 1) * app.screenDensity + 0.5f);

            // Example in portrait with screenWidth 1080 and density 3: padding 48, spacing
            // (int)(8*3*3+0.5) = 72, so the column width is (1080-48-72)/4 = 240.
            int columnWidth = (w - gridPadding - spacing) / bigImageSpanCount;

            int verticalSpacing = (int) (8.0f * app.screenDensity + 0.5f);
            int verticalPadding = (int) (8.0f * app.screenDensity + 0.5f);
            new StringBuilder("Math.ceil(size / cn):").append(Math.ceil((size + 0.0) / bigImageSpanCount));

            // The row count is ceil(size / columns), and adding 0.0 forces floating division.
            // Example: 5 photos in 4 columns is 2 rows, so with density 3 the height is
            // 2*(240+24)+24 = 552, enough to show every row.
            photoGrid.getLayoutParams().height =
                    ((int) Math.ceil((size + 0.0) / bigImageSpanCount) *
                            (columnWidth + verticalSpacing)) + verticalPadding;
            String idString = Integer.valueOf(groupPosition).toString();

            // The entry is removed after the animation starts, so later rebinds of the same
            // expanded group do not replay it.
            if (((ResultListActivity) activity)
                    .expandedGroupIds.contains(idString)) {

                convertView.startAnimation(AnimationUtils.loadAnimation(
                        activity,
                        R.anim.item_expand_motion));
                ((ResultListActivity) activity)
                        .expandedGroupIds
                        .remove(idString);
            }

            photoGrid
                    .setOnItemClickListener(new EdPhotoItemClickListener(this, group, epmList));
        } else {
            // A recycled child view may still hold another group's adapter, so it is cleared when
            // this group has no local photos.
            photoGrid.setAdapter(null);
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        MediaItem group = (ArchiveItem) getGroup(groupPosition);
        // One child while the group has local photos and none otherwise, so a group without photos
        // shows nothing when expanded.
        return app.countLocalPhotos(group.id) > 0 ? 1 : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        ArchiveItem group = (ArchiveItem) getGroup(groupPosition);
        View v = convertView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.group_item, null);
        }

        // if group is expanded
        TextView tv = (TextView) v.findViewById(R.id.titleText);
        // Both branches set the background and typeface, because a recycled row may come from a
        // group in the other state.
        if (isExpanded) {
            v.setBackgroundColor(-12566464);
            tv.setTypeface(null, Typeface.BOLD);
        } else {
            v.setBackgroundColor(Color.TRANSPARENT);
            tv.setTypeface(null, Typeface.NORMAL);
        }

        tv.setText(group.title);

        tv = (TextView) v.findViewById(R.id.onlineNum);

        // The online count is the group's photos with the flag set to true; the offline count,
        // below, is those with it set to false.
        tv.setText(Integer.valueOf(
                app.countPhotosWithFlag(group.id, true)).toString());

        tv = (TextView) v.findViewById(R.id.offlineNum);
        tv.setText(Integer.valueOf(
                app.countPhotosWithFlag(group.id, false)).toString());

        ImageView imageView = (ImageView) v.findViewById(R.id.imageView1);
        bindGroupImage(group, imageView);

        return v;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
