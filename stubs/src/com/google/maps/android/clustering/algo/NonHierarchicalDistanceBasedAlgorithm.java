// Stand-in for android-maps-utils NonHierarchicalDistanceBasedAlgorithm (needs Play services maps): groups items by screen distance.
package com.google.maps.android.clustering.algo;

import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Groups items in a Web-Mercator world of 256 * 2^zoom pixels (zoom cut to an integer): taking
 * the items in the order they were added, each item not yet grouped starts a cluster at its own
 * position, and every other ungrouped item within {@link #MAX_DISTANCE_AT_ZOOM} pixels of it on
 * both axes joins that cluster.
 */
public class NonHierarchicalDistanceBasedAlgorithm<T extends ClusterItem> implements Algorithm<T> {

    /** The distance, in pixels, within which items join a cluster. */
    public static final int MAX_DISTANCE_AT_ZOOM = 100;

    private final List<T> items = new ArrayList<T>();

    @Override
    public void addItems(Collection<T> items) {
        this.items.addAll(items);
    }

    @Override
    public Collection<T> getItems() {
        return new ArrayList<T>(items);
    }

    @Override
    public Set<? extends Cluster<T>> getClusters(double zoom) {
        double worldSize = 256.0 * Math.pow(2, (int) zoom);
        int n = items.size();
        double[] x = new double[n];
        double[] y = new double[n];
        for (int i = 0; i < n; i++) {
            double lat = items.get(i).getPosition().latitude;
            double lng = items.get(i).getPosition().longitude;
            double sin = Math.sin(Math.toRadians(lat));
            x[i] = (lng / 360.0 + 0.5) * worldSize;
            y[i] = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
        }
        Set<StaticCluster<T>> clusters = new LinkedHashSet<StaticCluster<T>>();
        boolean[] grouped = new boolean[n];
        for (int i = 0; i < n; i++) {
            if (grouped[i]) {
                continue;
            }
            StaticCluster<T> cluster = new StaticCluster<T>(items.get(i).getPosition());
            for (int j = i; j < n; j++) {
                // Uses the full 100 px each way, whereas the library searches half that span and
                // moves an item to a nearer later cluster.
                if (!grouped[j] && Math.abs(x[j] - x[i]) <= MAX_DISTANCE_AT_ZOOM
                        && Math.abs(y[j] - y[i]) <= MAX_DISTANCE_AT_ZOOM) {
                    grouped[j] = true;
                    cluster.add(items.get(j));
                }
            }
            clusters.add(cluster);
        }
        return clusters;
    }
}
