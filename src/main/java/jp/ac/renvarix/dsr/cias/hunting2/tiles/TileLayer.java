package jp.ac.renvarix.dsr.cias.hunting2.tiles;

import com.google.android.gms.maps.model.TileProvider;

import jp.ac.renvarix.dsr.cias.hunting2.tiles.model.TileLayerInfo;

/**
 * A map layer of remote tiles, holding the layer description and the tile provider for it.
 */
public final class TileLayer {

    /** The customnized layer description. */
    public TileLayerInfo layer;

    /**
     * The URL template of the tile layer in printf's style, taking the zoom level,
     * the x coordinate and the y coordinate.
     */
    String urlTemplate;

    /**
     * Constructs a TileLayer.
     * @param ly An instance of the customized descriptor of the tile layer.
     */
    public TileLayer(TileLayerInfo ly) {
        // The layer keeps this descriptor, and toString and the tile provider read its name,
        // scheme and templates through it.
        layer = ly;

        // Convert the URL template from the {z}/{x}/{y} style to printf's style.
        urlTemplate = layer.tiles[0].replaceAll("\\{[zxy]\\}", "%d");

        // Created last because the provider reads urlTemplate through this layer when tiles are
        // requested.
        tileProvider = new UrlTileProvider(this);
    }

    /** The tile provider that is associated with this layer. */
    public TileProvider tileProvider;

    /**
     * Returns a human readable representation of this object.
     * @return The name of this object.
     */
    @Override
    public final String toString() {
        return layer.name;
    }
}
