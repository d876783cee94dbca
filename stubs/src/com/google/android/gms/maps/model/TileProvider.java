// Stand-in for Google Play services maps TileProvider (not served / needs Play services).
package com.google.android.gms.maps.model;

/**
 * Gives the tile image at x, y and zoom.
 */
public interface TileProvider {

    /** Returned when there is no tile at the place asked for. */
    Tile NO_TILE = new Tile(-1, -1, null);

    Tile getTile(int x, int y, int zoom);
}
