/*
 * Parses a TileJSON object into an immutable layer descriptor. The keys "tilejson", "name" and
 * "tiles" are required, so the JSONException from getString or getJSONArray leaves construction
 * failed when one is missing. The other keys fall back to defaults: scheme "xyz", zoom range 0 to
 * 22, no center, and whole-world bounds.
 */
package jp.ac.renvarix.dsr.cias.hunting2.tiles.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The TileJSON descriptor of a tile layer.
 */
public final class TileLayerInfo {
  private final String tileJson;
  public final String name;
  private final String description;
  private final String attribution;
  private final String legend;
  public final String scheme;
  public final String[] tiles;
  private final int minZoom;
  private final int maxZoom;
  private final LatLng center;
  private final int centerZoom;
  private final LatLngBounds bounds;

  public TileLayerInfo(JSONObject origin) throws JSONException {
    tileJson = origin.getString("tilejson");
    name = origin.getString("name");
    description = origin.has("description") ? origin.getString("description") : null;
    attribution = origin.has("attribution") ? origin.getString("attribution") : null;
    legend = origin.has("legend") ? origin.getString("legend") : null;
    // The "xyz" default applies only when the key is absent; any other present value is kept as
    // given.
    scheme = origin.has("scheme") ? origin.getString("scheme") : "xyz";
    {
      final JSONArray ary = origin.getJSONArray("tiles");
      // The tile URL templates keep the order of the JSON array, and an empty array gives an empty
      // one.
      tiles = new String[ary.length()];
      for (int i = 0; i < ary.length(); i++) {
        tiles[i] = ary.getString(i);
      }
    }
    minZoom = origin.has("minzoom") ? origin.getInt("minzoom") : 0;
    maxZoom = origin.has("maxzoom") ? origin.getInt("maxzoom") : 22;
    if (origin.has("center")) {
      final JSONArray ary = origin.getJSONArray("center");
      // TileJSON center is [lng, lat, zoom], so [139.7, 35.6, 10] becomes LatLng(35.6, 139.7) with
      // centerZoom 10.
      center = new LatLng(ary.getDouble(1), ary.getDouble(0));
      centerZoom = ary.getInt(2);
    } else {
      center = null;
      centerZoom = 0;
    }
    if (origin.has("bounds")) {
      final JSONArray ary = origin.getJSONArray("bounds");
      // TileJSON bounds are [west, south, east, north], so indices 1 and 0 form the southwest
      // corner and 3 and 2 the northeast.
      bounds = new LatLngBounds(
          new LatLng(ary.getDouble(1), ary.getDouble(0)), // miminum lat, lng
          new LatLng(ary.getDouble(3), ary.getDouble(2))); // maximum lat, lng
    } else {
      bounds = new LatLngBounds(
          new LatLng(-90.0, -180.0),  // miminum lat, lng
          new LatLng(90.0, 180.0)); // maximum lat, lng
    }
  }
}
