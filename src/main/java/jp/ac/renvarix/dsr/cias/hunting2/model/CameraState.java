package jp.ac.renvarix.dsr.cias.hunting2.model;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The state of the camera, including its position, viewpoint and displayed map layer.
 */
public final class CameraState {

    /** The geographic position that the camera looks at. */
    public LatLng target;

    /** The zoom level. */
    public float zoom;

    /** The tilt of the camera. */
    public float tilt;

    /** The bearing of the camera. */
    public float bearing;

    /** The map type. */
    public int mapType;

    /**
     * The previous tile layer being displayed, or null.
     */
    public String oldMap;

    /**
     * The zoom used when no saved state exists.
     */
    private static float defaultZoom = 15.0f;

    /**
     * Creates a CameraState with default settings.
     */
    public CameraState() {
        this.target = null;
        this.zoom = defaultZoom;
        this.tilt = 0.0f;
        this.bearing = 0.0f;
        // The map type starts as the normal map.
        this.mapType = GoogleMap.MAP_TYPE_NORMAL;
        this.oldMap = null;
    }

    /**
     * Creates a CameraState by parsing JSON.
     * @param js The JSON that holds CameraState.
     * @throws JSONException if a parse error occours.
     */
    public CameraState(JSONObject js) throws JSONException {
        if (js.has("position")) {
            JSONArray a = js.getJSONArray("position");
            // The position array is ordered longitude then latitude, as in the archive item
            // location.
            this.target = new LatLng(a.getDouble(1), a.getDouble(0));
        } else {
            this.target = null;
        }
        // Zoom, tilt, bearing and map_type are required and throw if missing, while position and
        // old_map are optional.
        this.zoom = (float) js.getDouble("zoom");
        this.tilt = (float) js.getDouble("tilt");
        this.bearing = (float) js.getDouble("bearing");
        this.mapType = js.getInt("map_type");
        this.oldMap = js.has("old_map") ? js.getString("old_map") : null;
    }

    /**
     * Creates a CameraPosition with CameraState.
     * @return A CameraPosition built by using the CameraState.
     */
    public final CameraPosition toCameraPosition() {
        // The target may be null when no position was saved.
        return new CameraPosition(this.target, this.zoom, this.tilt, this.bearing);
    }
}
