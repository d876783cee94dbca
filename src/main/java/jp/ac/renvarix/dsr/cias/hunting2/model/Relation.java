/*
 * Parses one labelled link of a project and writes it back; label and url each become null when
 * missing or JSON null, and toJson then omits them.
 */
package jp.ac.renvarix.dsr.cias.hunting2.model;

import org.json.JSONException;
import org.json.JSONObject;

public final class Relation {
  final String label;
  final String url;

  public Relation(final JSONObject origin) throws JSONException {
    label = origin.has("label") && !origin.isNull("label") ? origin.getString("label") : null;
    url = origin.has("url") && !origin.isNull("url") ? origin.getString("url") : null;
  }

  public JSONObject toJson() throws JSONException {
    final JSONObject o = new JSONObject();
    if (label != null) { o.put("label", label); }
    if (url != null) { o.put("url", url); }
    return o;
  }

}
