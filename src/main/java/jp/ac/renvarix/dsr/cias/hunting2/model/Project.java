/*
 * Builds a project record from a JSON object, where id and title are required and every other key
 * is optional and left null when missing, then serializes it back into a caller-supplied JSON
 * object. Nested parts are delegated: date to ProjectDateInfo, coverage to Coverage and each
 * relation entry to Relation. toJson reverses each of them using the same key names, and arrays
 * keep their JSON order.
 */
package jp.ac.renvarix.dsr.cias.hunting2.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data model of Project
 */
public final class Project {
  public final String id;
  public final String title;
  public final String description;
  private final String creator;
  private final ProjectDateInfo date;
  public final String projectImageUrl;
  private final String[] types;
  private final String language;
  private final String[] rights;
  public final Coverage coverage;
  private final Relation[] relations;
  public final String[] tiles;

  public Project(final JSONObject origin) throws JSONException {
    // getString throws JSONException when id or title is missing, so a record without them fails
    // to construct.
    id = origin.getString("id");
    title = origin.getString("title");

    // Scalar keys are checked for both presence and JSON null, so an explicit null in the input
    // becomes a Java null instead of reaching getString.
    description = origin.has("description") && !origin.isNull("description") ?
        origin.getString("description") : null;
    creator = origin.has("creator") && !origin.isNull("creator") ?
        origin.getString("creator") : null;
    date = origin.has("date") && !origin.isNull("date") ?
        new ProjectDateInfo(origin.getJSONObject("date")) : null;
    projectImageUrl = origin.has("project_image_url") && !origin.isNull("project_image_url") ?
        origin.getString("project_image_url") : null;

    // Array keys are checked only for presence; a present key whose value is not an array makes
    // getJSONArray throw.
    if (origin.has("type")) {
      final JSONArray a = origin.getJSONArray("type");
      final int len = a.length();
      types = new String[len];
      for (int i = 0; i < len; i++) {
        types[i] = a.getString(i);
      }
    } else {
      types = null;
    }

    language = origin.has("language") && !origin.isNull("language") ?
        origin.getString("language") : null;

    if (origin.has("rights")) {
      final JSONArray a = origin.getJSONArray("rights");
      final int len = a.length();
      rights = new String[len];
      for (int i = 0; i < len; i++) {
        rights[i] = a.getString(i);
      }
    } else {
      rights = null;
    }

    // Coverage leaves each of its fields null when its own key is absent, so an empty coverage
    // object still yields a Coverage.
    coverage = origin.has("coverage") ?
        new Coverage(origin.getJSONObject("coverage")) : null;

    if (origin.has("relation")) {
      final JSONArray a = origin.getJSONArray("relation");
      final int len = a.length();
      relations = new Relation[len];
      for (int i = 0; i < len; i++) {
        relations[i] = new Relation(a.getJSONObject(i));
      }
    } else {
      relations = null;
    }
    if (origin.has("tile")) {
      final JSONArray a = origin.getJSONArray("tile");
      final int len = a.length();
      tiles = new String[len];
      for (int i = 0; i < len; i++) {
        tiles[i] = a.getString(i);
      }
    } else {
      tiles = null;
    }

  }

  /**
   * Writes into the passed object rather than returning a new one, so existing keys with the same
   * names are overwritten and others are kept. Null fields are skipped, matching the constructor's
   * handling of missing keys.
   */
  public void toJson(final JSONObject obj) throws JSONException {
    if (id != null) { obj.put("id", id); }
    if (title != null) { obj.put("title", title); }
    if (description != null) { obj.put("description", description); }
    if (projectImageUrl != null) { obj.put("project_image_url", projectImageUrl); }
    if (creator != null) { obj.put("creator", creator); }
    // ProjectDateInfo has no toJson of its own, so its two fields are written here under the same
    // keys the constructor reads.
    if (date != null) {
      final JSONObject d = new JSONObject();
      if (date.createdAt != null) { d.put("created_at", date.createdAt); }
      if (date.modifiedAt != null) { d.put("modified_at", date.modifiedAt); }
      obj.put("date", d);
    }
    if (types != null) { obj.put("type", toJsonArray(types)); }
    if (language != null) { obj.put("language", language); }
    if (rights != null) { obj.put("rights", toJsonArray(rights)); }
    if (coverage != null) { obj.put("coverage", coverage.toJson()); }
    if (tiles != null) { obj.put("tile", toJsonArray(tiles)); }
    if (relations != null) {
      final JSONArray a = new JSONArray();
      for (final Relation r : relations) {
        a.put(r.toJson());
      }
      obj.put("relation", a);
    }
  }

  /**
   * Copies the strings in order; an empty array gives an empty JSON array.
   */
  private static JSONArray toJsonArray(final String[] values) {
    final JSONArray a = new JSONArray();
    for (final String v : values) {
      a.put(v);
    }
    return a;
  }
}
