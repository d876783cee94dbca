// Stand-in for android-maps-utils ClusterItem (needs Play services maps).
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

/**
 * An item that can be clustered.
 */
public interface ClusterItem {
    LatLng getPosition();
}
