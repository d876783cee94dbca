// Stand-in for android-maps-utils DefaultClusterRenderer (needs Play services maps and the Android UI): adds plain markers at once.
package com.google.maps.android.clustering.view;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.MarkerManager;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.Set;

/**
 * Replaces the previous markers of its {@link ClusterManager} with one marker per cluster, or one
 * marker per item of a cluster that is not drawn as a cluster. Subclasses set the markers up in
 * the protected hooks.
 */
public class DefaultClusterRenderer<T extends ClusterItem> implements ClusterRenderer<T> {

    private final ClusterManager<T> clusterManager;

    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        this.clusterManager = clusterManager;
    }

    @Override
    public void onClustersChanged(Set<? extends Cluster<T>> clusters) {
        MarkerManager.Collection markers = clusterManager.getMarkerCollection();
        MarkerManager.Collection clusterMarkers = clusterManager.getClusterMarkerCollection();
        // Clears and adds everything at once, whereas the library reuses markers and animates
        // changes.
        markers.clear();
        clusterMarkers.clear();
        for (Cluster<T> cluster : clusters) {
            if (shouldRenderAsCluster(cluster)) {
                MarkerOptions options = new MarkerOptions().position(cluster.getPosition());
                onBeforeClusterRendered(cluster, options);
                Marker marker = clusterMarkers.addMarker(options);
                onClusterRendered(cluster, marker);
            } else {
                for (T item : cluster.getItems()) {
                    MarkerOptions options = new MarkerOptions().position(item.getPosition());
                    onBeforeClusterItemRendered(item, options);
                    Marker marker = markers.addMarker(options);
                    onClusterItemRendered(item, marker);
                }
            }
        }
    }

    /** Whether the cluster gets one marker; by default when it holds 4 items or more. */
    protected boolean shouldRenderAsCluster(Cluster<T> cluster) {
        // The library needs more than 4 items here.
        return cluster.getSize() >= 4;
    }

    /** Called before the marker of a cluster is added. */
    protected void onBeforeClusterRendered(Cluster<T> cluster, MarkerOptions markerOptions) {
    }

    /** Called after the marker of a cluster is added. */
    protected void onClusterRendered(Cluster<T> cluster, Marker marker) {
    }

    /** Called before the marker of a single item is added. */
    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
    }

    /** Called after the marker of a single item is added. */
    protected void onClusterItemRendered(T clusterItem, Marker marker) {
    }
}
