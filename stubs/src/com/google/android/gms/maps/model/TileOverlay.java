// Stand-in for Google Play services maps TileOverlay (not served / needs Play services): an overlay kept by the stand-in GoogleMap.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

/**
 * A tile overlay on a {@link GoogleMap}, made by {@link GoogleMap#addTileOverlay(TileOverlayOptions)}.
 */
public final class TileOverlay {

    private final GoogleMap map;

    /** Made by the stand-in {@link GoogleMap#addTileOverlay(TileOverlayOptions)}. */
    public TileOverlay(GoogleMap map) {
        this.map = map;
    }

    /** Removes this overlay from its map. */
    public void remove() {
        map.getTileOverlays().remove(this);
    }
}
