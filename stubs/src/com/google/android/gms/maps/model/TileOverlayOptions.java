// Stand-in for Google Play services maps TileOverlayOptions (not served / needs Play services).
package com.google.android.gms.maps.model;

/**
 * The options of a tile overlay to add.
 */
public final class TileOverlayOptions {

    private TileProvider tileProvider;

    public TileOverlayOptions tileProvider(TileProvider provider) {
        tileProvider = provider;
        return this;
    }

    public TileProvider getTileProvider() {
        return tileProvider;
    }
}
