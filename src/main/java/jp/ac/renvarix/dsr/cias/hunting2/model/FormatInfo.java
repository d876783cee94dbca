package jp.ac.renvarix.dsr.cias.hunting2.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A class describing formats of an {@link ArchiveItem}.
 */
final class FormatInfo {

    /** The description of the original item. */
    final String original;

    /** The digital format of the item. */
    final String digital;

    /**
     * Creates a FormatInfo by parsing a JSON object.
     * @param json The JSON object that holds the FormatInfo.
     * @throws JSONException if a parse error occurs.
     */
    public FormatInfo(JSONObject json) throws JSONException {
        // A missing key and an explicit JSON null are both stored as null.
        original = json.has("original") && !json.isNull("original") ? json.getString("original") : null;
        digital = json.has("digital") && !json.isNull("digital") ? json.getString("digital") : null;
    }
}
