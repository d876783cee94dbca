/*
 * Builds drawer rows from NavigationItem objects and styles each row by item.type. Most types
 * share one layout and differ in text size, colour, icon alpha and checkbox visibility. TEXT rows
 * use a literal title string, and DIVIDER rows inflate a separate layout. selectedId marks the
 * current screen: its SCREEN row is drawn bold on a dark background and is reported as disabled,
 * so tapping it does nothing. The checkbox row mirrors the static offline mode flag.
 */
package jp.ac.renvarix.dsr.cias.hunting2;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

// Extends ArrayAdapter
public final class NavigationDrawerAdapter extends ArrayAdapter {

    private LayoutInflater inflater;
    private int layoutId;
    /**
     * The title string resource of the current screen, matched against item.titleRes.
     */
    private int selectedId;

    // Constructor
    public NavigationDrawerAdapter(Context context, List items, int selectedId) {
        // The resource id passed to super is 0 because getView inflates its own layouts.
        super(context, 0, items);
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.layoutId = R.layout.navigation_drawer_normal;
        this.selectedId = selectedId;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view;

        NavigationItem item = (NavigationItem)getItem(position);
        int type = item.type;

        if (type == NavigationItemType.ITEM ||
                type == NavigationItemType.SCREEN ||
                type == NavigationItemType.CHECKBOX ||
                type == NavigationItemType.DISABLED_SCREEN ||
                type == NavigationItemType.DISABLED_CHECKBOX) {
            // A fresh view is inflated on every call instead of reusing convertView. Bold text and
            // the background are set only conditionally, so a reused row could carry them over.
            view = inflater.inflate(layoutId, null);

            // Set label
            TextView label = (TextView)view.findViewById(R.id.label);
            // titleRes is a string resource here, while TEXT rows below use the item.title string.
            label.setText(item.titleRes);

            // Set checkbox
            CheckBox checkBox = (CheckBox)view.findViewById(R.id.checkBox1);
            // Hidden by default; only the two checkbox types make it visible again.
            checkBox.setVisibility(View.GONE);

            // Set icon
            ImageView iconView = (ImageView)view.findViewById(R.id.icon);
            iconView.setImageResource(item.iconRes);

            // Update for each type.
            if (type == NavigationItemType.SCREEN) {
                // Screen entries use size 20; the other types keep the layout's text size.
                label.setTextSize(20);
                if (item.titleRes == selectedId) {
                    label.setTypeface(null, Typeface.BOLD);
                    // An opaque dark grey background marks the current screen.
                    view.setBackgroundColor(0xFF202020);
                }
            } else if (type == NavigationItemType.CHECKBOX) {
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setChecked(MemoryHuntingApplication.isOfflineMode());
            } else if (type == NavigationItemType.DISABLED_SCREEN) {
                label.setTextSize(20);
                label.setTextColor(0xFF606060);
                iconView.setAlpha(0.25f);
            } else if (type == NavigationItemType.DISABLED_CHECKBOX) {
                // The disabled checkbox is shown, but its checked state is not set, so it stays at
                // the layout default.
                checkBox.setVisibility(View.VISIBLE);
                label.setTextColor(0xFF606060);
                iconView.setAlpha(0.25f);
            }
        } else if (type == NavigationItemType.TEXT) {
            view = inflater.inflate(layoutId, null);

            // Set label
            TextView label = (TextView)view.findViewById(R.id.label);
            label.setText(item.title);

            // Set icon
            ImageView icon = (ImageView)view.findViewById(R.id.icon);
            icon.setImageResource(item.iconRes);

            // Set checkbox
            CheckBox checkBox = (CheckBox)view.findViewById(R.id.checkBox1);
            checkBox.setVisibility(View.GONE);
        } else if (type == NavigationItemType.DIVIDER) {
            view = inflater.inflate(R.layout.divider, null);
        } else {
            // Types not handled above return the recycled convertView unchanged, which the list
            // may pass as null.
            view = convertView;
        }

        return view;
    }

    @Override
    public final boolean isEnabled(int position) {
        NavigationItem item = (NavigationItem)getItem(position);

        // Only ITEM, SCREEN and CHECKBOX rows are clickable; the disabled types, TEXT and DIVIDER
        // are not.
        boolean result = (item.type == NavigationItemType.ITEM ||
                item.type == NavigationItemType.SCREEN ||
                item.type == NavigationItemType.CHECKBOX);

        // For example, when selectedId is R.string.target, the SCREEN row titled with it returns
        // false while its siblings stay enabled.
        if (result && (selectedId == ((NavigationItem)getItem(position)).titleRes && ((NavigationItem)getItem(position)).type == NavigationItemType.SCREEN)) {
            // Disable selected item.
            result = false;
        }

        return result;
    }
}
