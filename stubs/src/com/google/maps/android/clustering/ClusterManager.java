// Stand-in for android-maps-utils ClusterManager (needs Play services maps and AsyncTask): renders on the main looper.
package com.google.maps.android.clustering;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.maps.android.MarkerManager;
import com.google.maps.android.clustering.algo.Algorithm;
import com.google.maps.android.clustering.algo.NonHierarchicalDistanceBasedAlgorithm;
import com.google.maps.android.clustering.algo.PreCachingAlgorithmDecorator;
import com.google.maps.android.clustering.view.ClusterRenderer;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.Collection;

/**
 * Holds the items, groups them with its {@link Algorithm} at the map's zoom and hands the groups
 * to its {@link ClusterRenderer}. Like the real one, {@link #cluster()} renders later, on the main looper.
 */
public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraChangeListener {

    private final GoogleMap map;
    private final MarkerManager.Collection markers;
    private final MarkerManager.Collection clusterMarkers;
    private Algorithm<T> algorithm;
    private ClusterRenderer<T> renderer;
    private float clusteredZoom = Float.NaN;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ClusterManager(Context context, GoogleMap map) {
        this.map = map;
        MarkerManager markerManager = new MarkerManager(map);
        markers = markerManager.newCollection();
        clusterMarkers = markerManager.newCollection();
        algorithm = new PreCachingAlgorithmDecorator<T>(new NonHierarchicalDistanceBasedAlgorithm<T>());
        renderer = new DefaultClusterRenderer<T>(context, map, this);
    }

    /** The markers of single items. */
    public MarkerManager.Collection getMarkerCollection() {
        return markers;
    }

    /** The markers of clusters. */
    public MarkerManager.Collection getClusterMarkerCollection() {
        return clusterMarkers;
    }

    public void addItems(Collection<T> items) {
        algorithm.addItems(items);
    }

    public void setRenderer(ClusterRenderer<T> view) {
        renderer = view;
    }

    /** Moves the items into {@code algorithm} (wrapped in a cache) and clusters again. */
    public void setAlgorithm(Algorithm<T> algorithm) {
        algorithm.addItems(this.algorithm.getItems());
        this.algorithm = new PreCachingAlgorithmDecorator<T>(algorithm);
        cluster();
    }

    /** Clusters the items at the current zoom of the map and renders the clusters. */
    public void cluster() {
        clusteredZoom = map.getCameraPosition().zoom;
        final float zoom = clusteredZoom;
        // Every call posts its own render, whereas the library cancels an unfinished earlier
        // clustering and clusters off the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                renderer.onClustersChanged(algorithm.getClusters(zoom));
            }
        });
    }

    /** Clusters again when the zoom differs from the last clustering. */
    @Override
    public void onCameraChange(CameraPosition position) {
        if (position.zoom != clusteredZoom) {
            cluster();
        }
    }
}
