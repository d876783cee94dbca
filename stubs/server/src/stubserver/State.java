// Stand-in for the app's server: the seeded data, the sessions and the uploaded photos, and the API answers.
package stubserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Clock;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Everything the server knows; every method runs under this object's lock. */
final class State {
  private static final long SESSION_MS = 24L * 60 * 60 * 1000;
  /** Real wall time, also when a test framework fakes System.currentTimeMillis in loaded classes. */
  private static final Clock CLOCK = Clock.systemUTC();

  /** A logged-in user's session; the project is the one set_project.pl chose last. */
  private static final class Session {
    final JSONObject user;
    String project;
    final long loginAt;

    Session(JSONObject user, long loginAt) {
      this.user = user;
      this.project = user.optString("working_project", "").isEmpty() ? null : user.optString("working_project");
      this.loginAt = loginAt;
    }
  }

  /** An uploaded ED photo: the stored metadata and the user id of its owner. */
  private static final class EdPhoto {
    final JSONObject metadata;
    final String owner;

    EdPhoto(JSONObject metadata, String owner) {
      this.metadata = metadata;
      this.owner = owner;
    }
  }

  private final File seedFile;
  private final SecureRandom random = new SecureRandom();
  /** Seed users by login name, with password and (changing) working project. */
  private final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
  /** Project JSON as answered by get_projects.pl, by id. */
  private final Map<String, JSONObject> projects = new LinkedHashMap<String, JSONObject>();
  /** ING items as answered by set_project.pl, by project id. */
  private final Map<String, JSONArray> targets = new HashMap<String, JSONArray>();
  /** Seed tile layers by id. */
  private final Map<String, JSONObject> layers = new HashMap<String, JSONObject>();
  /** Images by path without ".jpg": "<pid>/ing/<o|m|l>/<ingId>", "<pid>/ed/<o|m|l>/<edId>", "<pid>/project". */
  private final Map<String, byte[]> images = new HashMap<String, byte[]>();
  private final Map<String, Session> sessions = new HashMap<String, Session>();
  /** ED photos by "<pid>/<edId>", in upload order. */
  private final Map<String, EdPhoto> edPhotos = new LinkedHashMap<String, EdPhoto>();

  State(File seedFile) {
    this.seedFile = seedFile;
  }

  /** Reloads the seed file and drops all sessions and uploaded photos. */
  synchronized void reload() throws IOException, JSONException {
    JSONObject seed;
    InputStream in = new FileInputStream(seedFile);
    try {
      seed = new JSONObject(new String(Form.readAll(in), StandardCharsets.UTF_8));
    } finally {
      in.close();
    }
    users.clear();
    projects.clear();
    targets.clear();
    layers.clear();
    images.clear();
    sessions.clear();
    edPhotos.clear();

    JSONArray u = seed.getJSONArray("users");
    for (int i = 0; i < u.length(); i++) {
      users.put(u.getJSONObject(i).getString("login_name"), u.getJSONObject(i));
    }
    JSONArray p = seed.getJSONArray("projects");
    for (int i = 0; i < p.length(); i++) {
      JSONObject project = p.getJSONObject(i);
      String pid = project.getString("id");
      JSONArray items = (JSONArray) project.remove("targets");
      images.put(pid + "/project", Pictures.solidJpeg(project.optString("color"), 640, 480));
      project.remove("color");
      projects.put(pid, project);
      for (int j = 0; items != null && j < items.length(); j++) {
        JSONObject item = items.getJSONObject(j);
        String color = (String) item.remove("color");
        String id = item.getString("id");
        images.put(imageKey(pid, "ing", "o", id), Pictures.solidJpeg(color, 1280, 960));
        images.put(imageKey(pid, "ing", "l", id), Pictures.solidJpeg(color, 1024, 768));
        images.put(imageKey(pid, "ing", "m", id), Pictures.solidJpeg(color, 320, 240));
      }
      targets.put(pid, items == null ? new JSONArray() : items);
    }
    JSONArray l = seed.optJSONArray("tileLayers");
    for (int i = 0; l != null && i < l.length(); i++) {
      layers.put(l.getJSONObject(i).getString("id"), l.getJSONObject(i));
    }
  }

  /** "login / password (screen name, working project)" for each seed user. */
  synchronized List<String> describeUsers() {
    List<String> lines = new ArrayList<String>();
    for (JSONObject u : users.values()) {
      lines.add(u.optString("login_name") + " / " + u.optString("password") + " (" + u.optString("screen_name")
          + ", working project " + (u.optString("working_project").isEmpty() ? "none" : u.optString("working_project")) + ")");
    }
    return lines;
  }

  /** The answer of /cgi-bin/mh/&lt;name&gt;, or null for an unknown name. */
  synchronized JSONObject api(String name, Form form) throws IOException, JSONException {
    if (name.equals("login.pl")) {
      return login(form.text("loginName"), form.text("password"));
    }
    if (name.equals("logout.pl")) {
      sessions.remove(form.text("sessionID"));
      return status(200);
    }
    if (!name.matches("get_projects\\.pl|set_project\\.pl|get_ed_photos\\.pl|post_ed_photo\\.pl|delete_ed_photos\\.pl")) {
      return null;
    }
    Session s = sessions.get(form.text("sessionID"));
    if (s != null && CLOCK.millis() - s.loginAt > SESSION_MS) {
      sessions.remove(form.text("sessionID"));
      s = null;
    }
    if (s == null) {
      return status(403);
    }
    if (name.equals("get_projects.pl")) {
      return status(200).put("projects", new JSONArray(projects.values()));
    }
    if (name.equals("set_project.pl")) {
      String pid = form.text("projectID");
      if (!projects.containsKey(pid)) {
        return status(400);
      }
      s.project = pid;
      s.user.put("working_project", pid);
      return status(200).put("ingPhotos", targets.get(pid));
    }
    if (name.equals("get_ed_photos.pl")) {
      JSONArray list = new JSONArray();
      for (EdPhoto e : edPhotos.values()) {
        if (e.metadata.getString("projectID").equals(s.project)) {
          list.put(e.metadata);
        }
      }
      return list.length() == 0 ? status(401) : status(200).put("edPhotos", list);
    }
    if (name.equals("post_ed_photo.pl")) {
      return post(s, form.text("metadata"), form.part("photo"));
    }
    return delete(s, form.text("edPhotoIDs"));
  }

  private JSONObject login(String loginName, String password) throws JSONException {
    JSONObject u = loginName == null ? null : users.get(loginName);
    if (u == null || !u.optString("password").equals(password)) {
      return status(401);
    }
    String sessionId = String.format("%032x", new BigInteger(128, random));
    Session s = new Session(u, CLOCK.millis());
    sessions.put(sessionId, s);
    JSONObject user = new JSONObject()
        .put("id", u.getInt("id"))
        .put("login_name", u.getString("login_name"))
        .put("screen_name", u.optString("screen_name"))
        .put("working_project", u.optString("working_project", ""))
        .put("loggedin_at", s.loginAt);
    return status(200).put("sessionID", sessionId).put("user", user);
  }

  /** Keeps the client's metadata (with its id) under the session's project and user, and the photo in o/m/l sizes. */
  private JSONObject post(Session s, String metadata, Form.Part photo) throws IOException, JSONException {
    JSONObject m;
    try {
      m = new JSONObject(metadata == null ? "" : metadata);
      m.getString("id");
    } catch (JSONException e) {
      return status(400);
    }
    if (s.project == null || photo == null || photo.data.length == 0) {
      return status(400);
    }
    String owner = String.valueOf(s.user.getInt("id"));
    m.put("projectID", s.project).put("user_id", owner).put("upload", true);
    String id = m.getString("id");
    edPhotos.remove(s.project + "/" + id);
    edPhotos.put(s.project + "/" + id, new EdPhoto(m, owner));
    images.put(imageKey(s.project, "ed", "o", id), photo.data);
    images.put(imageKey(s.project, "ed", "l", id), Pictures.fit(photo.data, 1024));
    images.put(imageKey(s.project, "ed", "m", id), Pictures.fit(photo.data, 320));
    return status(200);
  }

  /** Deletes the listed photos of the session's project if all are the caller's own; else nothing and 400. */
  private JSONObject delete(Session s, String ids) throws JSONException {
    if (ids == null || s.project == null) {
      return status(400);
    }
    String owner = String.valueOf(s.user.getInt("id"));
    List<String> list = new ArrayList<String>();
    for (String id : ids.split(",")) {
      EdPhoto e = edPhotos.get(s.project + "/" + id.trim());
      if (e == null || !e.owner.equals(owner)) {
        return status(400);
      }
      list.add(id.trim());
    }
    for (String id : list) {
      edPhotos.remove(s.project + "/" + id);
      for (String size : new String[] {"o", "m", "l"}) {
        images.remove(imageKey(s.project, "ed", size, id));
      }
    }
    return status(200);
  }

  /** Whether "Basic base64(login:password)" names a seed user with that password. */
  synchronized boolean authorized(String header) {
    if (header == null || !header.startsWith("Basic ")) {
      return false;
    }
    String token;
    try {
      // The app's token ends with a line break (and may wrap); the MIME decoder skips both.
      token = new String(Base64.getMimeDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
    } catch (IllegalArgumentException e) {
      return false;
    }
    int colon = token.indexOf(':');
    JSONObject u = colon < 0 ? null : users.get(token.substring(0, colon));
    return u != null && u.optString("password").equals(token.substring(colon + 1));
  }

  /** An image by its key (see {@link #images}), or null. */
  synchronized byte[] image(String key) {
    return images.get(key);
  }

  /** The TileJSON document of a seed layer, its tiles served from baseUrl; null for an unknown layer. */
  synchronized JSONObject tileJson(String layerId, String baseUrl) throws JSONException {
    JSONObject layer = layers.get(layerId);
    if (layer == null) {
      return null;
    }
    JSONObject doc = new JSONObject().put("tilejson", "2.0.0").put("scheme", "xyz")
        .put("tiles", new JSONArray().put(baseUrl + "/tiles/" + layerId + "/{z}/{x}/{y}.png"));
    for (Iterator<String> it = layer.keys(); it.hasNext(); ) {
      String key = it.next();
      if (!key.equals("id") && !key.equals("color")) {
        doc.put(key, layer.get(key));
      }
    }
    return doc;
  }

  /** The colour of a seed layer, or null for an unknown layer. */
  synchronized String tileColor(String layerId) {
    JSONObject layer = layers.get(layerId);
    return layer == null ? null : layer.optString("color");
  }

  /** The key of an image in {@link #images}: "&lt;pid&gt;/&lt;ing|ed&gt;/&lt;size&gt;/&lt;id&gt;". */
  private static String imageKey(String pid, String kind, String size, String id) {
    return pid + "/" + kind + "/" + size + "/" + id;
  }

  private static JSONObject status(int code) throws JSONException {
    return new JSONObject().put("status", code);
  }
}
