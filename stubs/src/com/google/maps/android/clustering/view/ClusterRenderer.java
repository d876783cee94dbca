// Stand-in for android-maps-utils ClusterRenderer (needs Play services maps).
package com.google.maps.android.clustering.view;

import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;

import java.util.Set;

/**
 * Shows clusters on a map.
 */
public interface ClusterRenderer<T extends ClusterItem> {

    /** Called with the new clusters each time the items are clustered. */
    void onClustersChanged(Set<? extends Cluster<T>> clusters);
}
