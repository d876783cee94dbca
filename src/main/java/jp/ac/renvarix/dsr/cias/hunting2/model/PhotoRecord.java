package jp.ac.renvarix.dsr.cias.hunting2.model;

import android.text.format.Time;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.ac.renvarix.dsr.cias.hunting2.photo.ListUtils;
import jp.ac.renvarix.dsr.cias.hunting2.photo.MetadataItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A photo taken by a user, with optional position, sensor readings, rotation and creation time.
 */
public final class PhotoRecord extends MediaItem {
    /** An instance of the {@link GpsData}. */
    public GpsData gps;

    /** An instance of the {@link SensorData}. */
    public SensorData sensor;

    /** The user ID of the creator of this photo. */
    public final String userId;

    /** The temporary identifier for this photo. */
    public final String ingPhotoId;

    /** The rotation of this photo, or null. */
    public Integer rotation;

    /** A string holding the time when this photo is created. */
    public String createdAtText;

    /** The time when this photo is created, in seconds. */
    public Long createdAtSeconds = null;

    /** Whether or not this photo has been uploaded to the server. */
    public boolean uploaded = false;

    /**
     * Creates a photo record with the given user id and photo id.
     * @param uid The user id of the creator of this photo.
     * @param pid The temporary photo id assigned to this photo.
     */
    public PhotoRecord(String uid, String pid) {
        userId = uid;
        ingPhotoId = pid;
    }

    /**
     * Creates a photo record by parsing a JSON object.
     * @param json The given JSON object.
     * @throws JSONException if a JSON parse error occurs.
     */
    public PhotoRecord(JSONObject json, String defaultProjectId) throws JSONException {
        super(json, defaultProjectId);
        gps = json.has("gps") ? new GpsData(json.getJSONObject("gps")) : null;
        sensor = json.has("sensor") ? new SensorData(json.getJSONObject("sensor")) : null;
        userId = json.getString("user_id");
        ingPhotoId = json.getString("ing_photo_id");
        rotation = json.has("rotation") ? json.getInt("rotation") : null;
        // created_at may be an RFC 3339 string or a number of seconds, and exactly one of the two
        // forms is kept as the source.
        Object o = json.has("created_at") ? json.get("created_at") : null;
        if (o != null) {
            if (o instanceof String) {
                createdAtText = (String) o;
                Time t = new Time();
                t.parse3339(createdAtText);
                // Seconds are derived from the parsed text so both fields are set when the text
                // form is given.
                createdAtSeconds = t.toMillis(true) / 1000;
            } else {
                // A numeric value comes back as an Integer or a Long (toJson writes a long), so it
                // is read as a Number.
                createdAtSeconds = ((Number) o).longValue();
                createdAtText = null;
            }
        } else {
            createdAtText = null;
            createdAtSeconds = null;
        }
        // A missing upload flag counts as not yet uploaded.
        uploaded = json.has("upload") ? json.getBoolean("upload") : false;
    }

    /**
     * Returns a JSON object with all properties of this object.
     * @return A JSON object containing all properties in this object.
     * @throws JSONException if a JSON error occurs.
     */
    @Override
    public final JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        // The photo fields are added after the base fields, on both the full and the basic JSON.
        putCommonFields(json);
        return json;
    }

    /**
     * Returns a JSON object only having the properties for display.
     * @return A JSON object containing a part of properties in this object.
     * @throws JSONException if a JSON error occurs.
     */
    @Override
    public final JSONObject toJsonBasic() throws JSONException {
        JSONObject json = super.toJsonBasic();
        putCommonFields(json);
        return json;
    }

    /**
     * Copies properties from this object to a given JSON object.
     * @param json see the description above.
     * @throws JSONException
     */
    private void putCommonFields(JSONObject json) throws JSONException {
        json.put("user_id", userId);
        json.put("ing_photo_id", ingPhotoId);
        if (rotation != null)
            json.put("rotation", rotation);
        if (sensor != null) {
            JSONObject o = new JSONObject();
            if (sensor.accel != null)
                o.put("accel", SensorData.toJsonArray(sensor.accel));
            if (sensor.magnetic != null)
                o.put("magnetic", SensorData.toJsonArray(sensor.magnetic));
            if (sensor.orientation != null)
                o.put("orientation", SensorData.toJsonArray(sensor.orientation));
            json.put("sensor", o);
        }
        // The text form is preferred so the value written back has the same form it was read in.
        if (createdAtText != null)
            json.put("created_at", createdAtText);
        else if (createdAtSeconds != null)
            json.put("created_at", (long) createdAtSeconds);
        if (gps != null) {
            JSONObject o = new JSONObject();
            // Altitude and accuracy are written even when the matching has_ flag is false, and the
            // GpsData reader then sets them to zero.
            o.put("latitude", gps.latitude)
                    .put("longitude", gps.longitude)
                    .put("has_altitude", gps.hasAltitude)
                    .put("altitude", gps.altitude)
                    .put("has_accuracy", gps.hasAccuracy)
                    .put("accuracy", gps.accuracy);
            if (gps.timeText != null)
                o.put("time", gps.timeText);
            else if (gps.time != null)
                o.put("time", (long) gps.time);
            json.put("gps", o);
        }
        json.put("upload", uploaded);
    }

    /**
     * Returns a list of {@link MetadataItem}.
     * @return The rows of this object.
     */
    public final List toDisplayRows(User user) {
        List rows = new ArrayList();
        addRows(rows);
        String sUserId = userId.toString();
        // The screen name is appended only when the photo belongs to the given user.
        if (userId.equals(user.idString())) {
            sUserId += " (" + user.screenName + ")";
        }
        rows.add(new MetadataItem("user_id", sUserId));
        rows.add(new MetadataItem("ing_photo_id", ingPhotoId));
        if (rotation != null)
            rows.add(new MetadataItem("rotation", rotation.toString()));
        else
            rows.add(new MetadataItem("rotation", null));
        if (createdAtText != null)
            rows.add(new MetadataItem("created_at", createdAtText));
        else if (createdAtSeconds != null) {
            // The stored value is in seconds, so it is multiplied by 1000 to get the milliseconds
            // that Date takes.
            rows.add(new MetadataItem("created_at", new Date(createdAtSeconds * 1000).toLocaleString()));
        } else {
            rows.add(new MetadataItem("created_at", null));
        }
        if (gps != null) {
            String v;
            v = new Double(gps.latitude).toString();
            rows.add(new MetadataItem("gps.latitude", v));
            v = new Double(gps.longitude).toString();
            rows.add(new MetadataItem("gps.longitude", v));
            v = new Boolean(gps.hasAltitude).toString();
            rows.add(new MetadataItem("gps.has_altitude", v));
            v = new Double(gps.altitude).toString();
            rows.add(new MetadataItem("gps.altitude", v));
            v = new Boolean(gps.hasAccuracy).toString();
            rows.add(new MetadataItem("gps.has_accuracy", v));
            v = new Float(gps.accuracy).toString();
            rows.add(new MetadataItem("gps.accuracy", v));
            if (gps.timeText != null)
                rows.add(new MetadataItem("gps.time", gps.timeText));
            else if (gps.time != null)
                rows.add(new MetadataItem("gps.time",
                        new Date(gps.time * 1000).toLocaleString()));
            else
                rows.add(new MetadataItem("gps.time", null));
        } else {
            rows.add(new MetadataItem("gps", null));
        }
        if (sensor != null) {
            String v;
            if (sensor.accel != null) {
                // Only the first three components of each sensor vector are shown, so each array
                // must hold at least three.
                v = ListUtils.join3(new Float[]{sensor.accel[0], sensor.accel[1], sensor.accel[2]});
                rows.add(new MetadataItem("sensor.accel", v));
            }
            if (sensor.magnetic != null) {
                v = ListUtils.join3(new Float[]{sensor.magnetic[0], sensor.magnetic[1], sensor.magnetic[2]});
                rows.add(new MetadataItem("sensor.magnetic", v));
            }
            if (sensor.orientation != null) {
                v = ListUtils.join3(new Float[]{sensor.orientation[0], sensor.orientation[1],
                        sensor.orientation[2]});
                rows.add(new MetadataItem("sensor.orientation", v));
            }
        } else {
            rows.add(new MetadataItem("sensor", null));
        }
        return rows;
    }
}
