/*
 * Parses and writes the extent of a project: a geographic box and a list of integer time values,
 * each optional and kept as null when its key is absent. toJson writes both back under the same
 * keys and in the same order the constructor reads, so a parsed object round-trips.
 */
package jp.ac.renvarix.dsr.cias.hunting2.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data model of Coverage
 */
public final class Coverage {

  public final LatLngBounds spatial;
  final int[] temporal;

  public Coverage(final JSONObject origin) throws JSONException {
    if (origin.has("spatial")) {
      final JSONArray bounds = origin.getJSONArray("spatial");
      // The array holds min lng, min lat, max lng, max lat; e.g. [139, 35, 140, 36] gives
      // southwest (35, 139) and northeast (36, 140).
      spatial = new LatLngBounds(
          new LatLng(bounds.getDouble(1), bounds.getDouble(0)), // miminum lat, lng
          new LatLng(bounds.getDouble(3), bounds.getDouble(2))); // maximum lat, lng
    } else {
      spatial = null;
    }

    if (origin.has("temporal")) {
      final JSONArray a = origin.getJSONArray("temporal");
      temporal = new int[a.length()];
      for (int i = 0; i < a.length(); i++) {
        temporal[i] = a.getInt(i);
      }
    } else {
      temporal = null;
    }

  }

  public JSONObject toJson() throws JSONException {
    final JSONObject obj = new JSONObject();
    if (spatial != null) {
      final JSONArray bounds = new JSONArray();
      bounds.put(spatial.southwest.longitude).put(spatial.southwest.latitude) // lng, lat
          .put(spatial.northeast.longitude).put(spatial.northeast.latitude);  // lng, lat
      obj.put("spatial", bounds);
    }
    if (temporal != null) {
      final JSONArray a = new JSONArray();
      for (final int t : temporal) {
        a.put(t);
      }
      obj.put("temporal", a);
    }
    return obj;
  }
}
