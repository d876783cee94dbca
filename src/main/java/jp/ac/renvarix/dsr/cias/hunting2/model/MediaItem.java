package jp.ac.renvarix.dsr.cias.hunting2.model;

import android.net.Uri;

import java.util.List;

import jp.ac.renvarix.dsr.cias.hunting2.photo.MetadataItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A super class of items such as {@link PhotoRecord} and {@link ArchiveItem}.
 */
public abstract class MediaItem {

    /** The identifier which uniquely locates an object of MediaItem. */
    public final String id;

    /** The title of this MediaItem. */
    public String title;

    /** The description of this MediaItem. */
    public String description;

    /** The mediaUri (URI of Photo) of this MediaItem. */
    public Uri mediaUri;

    /** The direction of this MediaItem, or -1 if unknown. */
    public float direction;

    /** The local file name for the original photo of this MediaItem. */
    public String localFileName;

    /** The local file name for the thumbnail of the original photo of this MediaItem. */
    public String localThumbFileName;

    /** The identifier of the project that a MediaItem belongs to. */
    public String projectId;

    /** Creates a MediaItem using current system time for identification. */
    public MediaItem() {
        // The id is the creation time in milliseconds, so two items made in the same millisecond
        // get the same id.
        id = "" + System.currentTimeMillis();
    }

    /**
     * Creates a MediaItem by parsing a JSON object.
     * @param json The given JSON object.
     * @throws JSONException if a parse error occurs.
     */
    public MediaItem(JSONObject json, String defaultProjectId) throws JSONException {
        id = json.getString("id");
        title = json.has("title") && !json.isNull("title") ? json.getString("title") : null;
        description = json.has("description") && !json.isNull("description") ? json.getString("description") : null;
        // -1 means the direction is unknown, whether the value was missing or an explicit JSON
        // null.
        direction = json.has("direction") && !json.isNull("direction") ? (float) json.getDouble("direction") : -1;
        localFileName = json.has("localFileName") ? json.getString("localFileName") : null;
        localThumbFileName = json.has("localThumbFileName") ? json.getString("localThumbFileName") : null;
        mediaUri = json.has("mediaURI") ? Uri.parse(json.getString("mediaURI")) : null;
        // A stored projectID takes priority over the default passed in.
        projectId = json.has("projectID") ? json.getString("projectID") : defaultProjectId;
    }

    /**
     * Creates a JSONArray from a String array.
     * @param a A String array.
     * @return A JSONArray with string-typed elements copied from the String array.
     */
    protected static JSONArray toJsonArray(String[] a) {
        JSONArray json = new JSONArray();
        for (String s : a) {
            json.put(s);
        }
        return json;
    }

    /**
     * Copies the properties from this object to a JSON object.
     * @param json A JSON object.
     * @throws JSONException if a JSON error occurs.
     */
    private void putCommonFields(JSONObject json) throws JSONException {
        // The id key is always written, as JSON null when the id is null.
        json.put("id", id == null ? JSONObject.NULL : id);
        if (title != null) {
            json.put("title", title);
        }
        if (description != null) {
            json.put("description", description);
        }
        // The -1 marker for an unknown direction is never written, so it reads back as -1.
        if (direction != -1) {
            json.put("direction", direction);
        }
    }

    public final void addRows(List rows) {
        rows.add(new MetadataItem("id", id));
        rows.add(new MetadataItem("title", title));
        rows.add(new MetadataItem("description", description));
        // The direction is shown as a string even when unknown, so the row reads "-1.0".
        rows.add(new MetadataItem("direction", direction + ""));
    }

    /**
     * Returns a JSON object holding all properties in this object.
     * @return A JSON object holding all properties in this object.
     * @throws JSONException if a JSON error occurs.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        if (localFileName != null) {
            json.put("localFileName", localFileName);
        }
        if (localThumbFileName != null) {
            json.put("localThumbFileName", localThumbFileName);
        }
        if (mediaUri != null) {
            json.put("mediaURI", mediaUri);
        }
        // projectID is always written, so a reload never falls back to the default project.
        json.put("projectID", projectId);
        putCommonFields(json);
        return json;
    }

    /**
     * Returns a JSON object holding a part of the properties in this object.
     * @return A JSON object holding a part of the properties in this object.
     * @throws JSONException if a JSON error occurs.
     */
    public JSONObject toJsonBasic() throws JSONException {
        JSONObject json = new JSONObject();
        putCommonFields(json);
        return json;
    }
}
