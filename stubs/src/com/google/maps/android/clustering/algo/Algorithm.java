// Stand-in for android-maps-utils Algorithm (needs Play services maps).
package com.google.maps.android.clustering.algo;

import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;

import java.util.Collection;
import java.util.Set;

/**
 * Groups items into clusters for a zoom level.
 */
public interface Algorithm<T extends ClusterItem> {
    void addItems(Collection<T> items);

    Collection<T> getItems();

    Set<? extends Cluster<T>> getClusters(double zoom);
}
