// Stand-in for Google Play services maps SupportMapFragment (not served / needs Play services): a fragment with a plain map that draws nothing.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Fragment holding one {@link GoogleMap}; its view is an empty FrameLayout.
 */
public class SupportMapFragment extends Fragment {

    private GoogleMap map;

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    /** Returns the map of this fragment, the same instance each time. */
    public GoogleMap getMap() {
        if (map == null) {
            // Never null, unlike Play services before the view exists.
            map = new GoogleMap();
        }
        return map;
    }
}
