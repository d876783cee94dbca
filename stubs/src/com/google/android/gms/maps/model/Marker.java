// Stand-in for Google Play services maps Marker (not served / needs Play services): a marker kept by the stand-in GoogleMap.
package com.google.android.gms.maps.model;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;

/**
 * A marker on a {@link GoogleMap}, made by {@link GoogleMap#addMarker(MarkerOptions)}.
 */
public final class Marker {

    private final GoogleMap map;
    private final String id;
    private final String title;
    private final String snippet;
    private LatLng position;
    private View infoWindowView;

    /** Made by the stand-in {@link GoogleMap#addMarker(MarkerOptions)}. */
    public Marker(GoogleMap map, String id, MarkerOptions options) {
        this.map = map;
        this.id = id;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
    }

    /** Returns the id, unique on its map and the same for the life of the marker. */
    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng latLng) {
        position = latLng;
    }

    /**
     * Asks the map's {@link GoogleMap.InfoWindowAdapter} for the info window view
     * ({@code getInfoWindow}, then {@code getInfoContents} if that gave null) and keeps it.
     */
    public void showInfoWindow() {
        GoogleMap.InfoWindowAdapter adapter = map.getInfoWindowAdapter();
        // Without an adapter nothing is kept, whereas Play services shows its default window.
        if (adapter != null) {
            View view = adapter.getInfoWindow(this);
            if (view == null) {
                view = adapter.getInfoContents(this);
            }
            infoWindowView = view;
        }
    }

    /** Stand-in only: the view kept by the last {@link #showInfoWindow()}, or null. */
    public View getInfoWindowView() {
        return infoWindowView;
    }

    /** Removes this marker from its map. */
    public void remove() {
        map.getMarkers().remove(this);
    }
}
