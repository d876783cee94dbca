// Stand-in for android-maps-utils PreCachingAlgorithmDecorator (needs Play services maps): caches clusters per integer zoom.
package com.google.maps.android.clustering.algo;

import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Wraps an {@link Algorithm} and keeps its clusters for each integer zoom until items change.
 */
public class PreCachingAlgorithmDecorator<T extends ClusterItem> implements Algorithm<T> {

    private final Algorithm<T> algorithm;
    private final Map<Integer, Set<? extends Cluster<T>>> cache = new HashMap<Integer, Set<? extends Cluster<T>>>();

    public PreCachingAlgorithmDecorator(Algorithm<T> algorithm) {
        this.algorithm = algorithm;
    }

    @Override
    public void addItems(Collection<T> items) {
        algorithm.addItems(items);
        cache.clear();
    }

    @Override
    public Collection<T> getItems() {
        return algorithm.getItems();
    }

    @Override
    public Set<? extends Cluster<T>> getClusters(double zoom) {
        int discreteZoom = (int) zoom;
        // Unlike the library, there is no size limit and no precaching of the neighbouring zooms.
        Set<? extends Cluster<T>> clusters = cache.get(discreteZoom);
        if (clusters == null) {
            clusters = algorithm.getClusters(discreteZoom);
            cache.put(discreteZoom, clusters);
        }
        return clusters;
    }
}
