/*
 * Represents a logged-in account read from JSON, with the password held as encrypted Base64 text.
 * encrypt and decrypt wrap the supplied Crypto, and buildBasicAuth decrypts the stored password
 * using the login time as entity key to form an HTTP Basic credential. The password must therefore
 * have been encrypted with the same loggedinAt string. toJson writes the fields back for storage.
 */
package jp.ac.renvarix.dsr.cias.hunting2.model;

import android.util.Base64;

import com.facebook.crypto.Crypto;
import com.facebook.crypto.Entity;

import org.json.JSONException;
import org.json.JSONObject;

public final class User {
  private final int id;
  public String password;
  private final String loginName;
  public final String screenName;
  public final String workingProject;
  public final Long loggedinAt;

  public User(final JSONObject origin) throws JSONException {
    // A missing id becomes -1, and a missing login time becomes the current clock in milliseconds,
    // which then also serves as the decryption key.
    id = origin.has("id") ? origin.getInt("id") : -1;
    password = origin.has("password") && !origin.isNull("password") ?
        origin.getString("password") : null;
    loginName = origin.has("login_name") && !origin.isNull("login_name") ?
        origin.getString("login_name") : null;
    screenName = origin.has("screen_name") && !origin.isNull("screen_name") ?
        origin.getString("screen_name") : null;
    // An empty working project string is treated like a missing one.
    workingProject = origin.has("working_project") && !origin.isNull("working_project") &&
        origin.getString("working_project").length() > 0 ?
        origin.getString("working_project") : null;
    loggedinAt = origin.has("loggedin_at") ?
        origin.getLong("loggedin_at") : System.currentTimeMillis();
  }

  /**
   * Returns null when crypto is unavailable or encryption throws; otherwise the ciphertext as
   * Base64 with Base64.DEFAULT line breaks.
   */
  public static String encrypt(final Crypto crypto, final String entityKey, final String passwd) {
    String enc = null;
    if (crypto.isAvailable()) {
      try {
        final byte[] encrypted = crypto.encrypt(passwd.getBytes("utf-8"), new Entity(entityKey));
        enc = Base64.encodeToString(encrypted, Base64.DEFAULT);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return enc;
  }

  private static String decrypt(final Crypto crypto, final String entityKey, final String enc) {
    if (crypto.isAvailable()) {
      try {
        final byte[] dec = crypto.decrypt(Base64.decode(enc, Base64.DEFAULT), new Entity(entityKey));
        return new String(dec, "utf-8");
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return null;
  }

  /**
   * Builds loginName:password and encodes it as single-line Base64, the form a Basic Authorization
   * header takes.
   */
  public String buildBasicAuth(Crypto crypto) {
    final String passwd = decrypt(crypto, loggedinAt.toString(), password);
    final String token = loginName + ":" + passwd;
    return new String(Base64.encode(token.getBytes(), Base64.NO_WRAP));
  }

  public JSONObject toJson() throws JSONException {
    final JSONObject o = new JSONObject();
    o.put("id", id);
    if (password != null) { o.put("password", password); }
    if (loginName != null) { o.put("login_name", loginName); }
    if (screenName != null) { o.put("screen_name", screenName); }
    if (workingProject != null) { o.put("working_project", workingProject); }
    o.put("loggedin_at", loggedinAt);
    return o;
  }

  public String idString() {
    return Integer.valueOf(id).toString();
  }
}
