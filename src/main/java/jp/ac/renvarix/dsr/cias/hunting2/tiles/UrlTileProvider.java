package jp.ac.renvarix.dsr.cias.hunting2.tiles;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

/**
 * Provides the URLs of remote tiles for a {@link TileLayer}.
 */
final class UrlTileProvider extends com.google.android.gms.maps.model.UrlTileProvider {

    final TileLayer owner;

    /**
     * The provider reads scheme and template from the owner on each call.
     */
    UrlTileProvider(TileLayer tl) {
        super(256, 256);
        owner = tl;
    }

    @Override
    public final synchronized URL getTileUrl(int x, int y, int zoom) {
        // TMS numbers the tile rows from the bottom.
        if (owner.layer.scheme.equals("tms")) {
            // TMS counts rows from the bottom, so y is flipped: at zoom 2 there are 4 rows and row
            // 0 becomes 3.
            y = (1 << zoom) - y - 1;
        }
        // Format the URL.
        String formatted = String.format(Locale.US, owner.urlTemplate, zoom, x, y);
        try {
            return new URL(formatted);
        } catch (MalformedURLException e) {
            // A template that does not form a URL is treated as a programming error instead of a
            // missing tile.
            throw new AssertionError(e);
        }
    }
}
