package jp.ac.renvarix.dsr.cias.hunting2.model;

import android.location.Location;
import android.text.format.Time;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simplified copy of a {@link Location}.
 */
public final class GpsData {

    /** The latitude of this geographic position. */
    final public double latitude;
    /** The longitude of this geographic position. */
    final public double longitude;
    /** Whether or not this geographic position has an altitude coordinate. */
    final boolean hasAltitude;
    /** The altitude coordinate, if any. */
    final double altitude;
    /** Whether or not this geographic position has an accuracy information. */
    final boolean hasAccuracy;
    /** The accuracy information of this geographic position. */
    final float accuracy;
    /** The time when this position was determined, in seconds. */
    final Long time;
    /** A string holding the time when this position was determined. */
    final String timeText;

    /**
     * Creates a GpsData with a GPS {@link Location}.
     * @param location An instance of the GPS {@link Location}
     */
    public GpsData(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        hasAltitude = location.hasAltitude();
        altitude = location.getAltitude();
        hasAccuracy = location.hasAccuracy();
        accuracy = location.getAccuracy();
        // Milliseconds are cut to whole seconds, for example 1500 ms becomes 1 s.
        time = location.getTime() / 1000;
        Time t = new Time();
        // The text is built from the truncated seconds, so it carries no sub-second part.
        t.set(time * 1000);
        timeText = t.format3339(false);
    }

    /**
     * Creates a GpsData as a deep copy of another one.
     * @param gps The given GpsData object to be copied.
     */
    public GpsData(GpsData gps) {
        latitude = gps.latitude;
        longitude = gps.longitude;
        hasAltitude = gps.hasAltitude;
        altitude = gps.altitude;
        hasAccuracy = gps.hasAccuracy;
        accuracy = gps.accuracy;
        // Long and String are immutable, so the time fields, null or not, are shared.
        time = gps.time;
        timeText = gps.timeText;
    }

    /**
     * Creates a GpsData by parsing a JSON object.
     * @param json The JSON object that holds the GpsData.
     * @throws JSONException if a parse error occurs.
     */
    public GpsData(JSONObject json) throws JSONException {
        latitude = json.getDouble("latitude");
        longitude = json.getDouble("longitude");
        hasAltitude = json.getBoolean("has_altitude");
        // Values are read only when the matching flag is true, and otherwise they are zero.
        altitude = hasAltitude ? json.getDouble("altitude") : 0.0;
        hasAccuracy = json.getBoolean("has_accuracy");
        accuracy = hasAccuracy ? (float) json.getDouble("accuracy") : 0.0f;
        // time may be an RFC 3339 string or a number of seconds, and only the string form keeps
        // timeText.
        Object o = json.has("time") ? json.get("time") : null;
        if (o != null) {
            if (o instanceof String) {
                timeText = (String) o;
                Time t = new Time();
                t.parse3339(timeText);
                time = t.toMillis(true) / 1000;
            } else {
                // A numeric time comes back as an Integer or a Long, so it is read as a Number.
                time = ((Number) o).longValue();
                timeText = null;
            }
        } else {
            time = null;
            timeText = null;
        }
    }

}
