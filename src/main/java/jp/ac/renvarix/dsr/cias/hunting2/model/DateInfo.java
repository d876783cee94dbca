package jp.ac.renvarix.dsr.cias.hunting2.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The creation, digitization and annotation dates of an archive item, each kept as a string.
 */
final class DateInfo {

    /** The timestamp when the original is created, as a date string or in seconds. */
    final String createdAt;

    /** The timestamp when the original is digitized, as a date string or in seconds. */
    final String digitizedAt;

    /** The timestamp when the digital item is annotated. */
    final String annotatedAt;

    /**
     * Creates a DateInfo by parsing a JSON object.
     * @param json A JSON object that holds DateINfo
     * @throws JSONException if a parse error occurs.
     */
    public DateInfo(JSONObject json) throws JSONException {
        createdAt = json.has("created_at") ? json.getString("created_at") : null;
        digitizedAt = json.has("digitized_at") ? json.getString("digitized_at") : null;
        annotatedAt = json.has("annotated_at") ? json.getString("annotated_at") : null;
    }

    /**
     * Gets whether the given timestamp has no '-' separator, i.e. is not a dash-separated date.
     * @param d The given timestamp.
     * @return True if the timestamp contains no '-'.
     */
    static boolean isInSeconds(String d) {
        // Returns true for any string without a dash, including the empty string.
        return !d.contains("-");
    }
}
