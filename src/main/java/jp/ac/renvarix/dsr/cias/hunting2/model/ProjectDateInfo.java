/*
 * Holds a project's created and modified date strings, each null when its key is absent;
 * Project.toJson writes them back.
 */
package jp.ac.renvarix.dsr.cias.hunting2.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Date information model
 */
final class ProjectDateInfo {
  final String createdAt;
  final String modifiedAt;

  public ProjectDateInfo(final JSONObject origin) throws JSONException {
    createdAt = origin.has("created_at") ? origin.getString("created_at") : null;
    modifiedAt = origin.has("modified_at") ? origin.getString("modified_at") : null;
  }
}
