// Stand-in for Google Play services maps Tile (not served / needs Play services).
package com.google.android.gms.maps.model;

/**
 * An encoded tile image and its size in pixels.
 */
public final class Tile {

    public final int width;
    public final int height;
    public final byte[] data;

    public Tile(int width, int height, byte[] data) {
        this.width = width;
        this.height = height;
        this.data = data;
    }
}
