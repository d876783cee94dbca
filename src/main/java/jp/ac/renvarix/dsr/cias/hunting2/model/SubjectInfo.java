/*
 * Holds one subject entry of an archive item. It is parsed from JSON with title, type list and
 * description all optional, and toJson writes back only the non-null ones, so keys that were
 * absent or JSON null stay out.
 */
package jp.ac.renvarix.dsr.cias.hunting2.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class SubjectInfo {
    final String title;
    final String[] types;
    final String description;

    public SubjectInfo(JSONObject json) throws JSONException {
        title = json.has("title") && !json.isNull("title") ? json.getString("title") : null;
        // Left null without a "type" key, so callers can tell a missing list from an empty one.
        if (json.has("type")) {
            JSONArray a = json.getJSONArray("type");
            types = new String[a.length()];
            for (int i = 0; i < types.length; i++) {
                types[i] = a.getString(i);
            }
        } else {
            types = null;
        }
        description = json.has("description") && !json.isNull("description") ? json.getString("description") : null;
    }

    public final JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        if (title != null) {
            json.put("title", title);
        }
        if (types != null) {
            json.put("type", MediaItem.toJsonArray(types));
        }
        if (description != null) {
            json.put("description", description);
        }
        return json;
    }
}
