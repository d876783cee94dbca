/*
 * Handles the server's reply to a login request sent by LoginClickListener. Success is decided by
 * the "status" field in the JSON body, not by the HTTP code. On 200 the user is built from "user",
 * its password is encrypted, and the user info and session id are written to the application and
 * to shared preferences before moving on to a project. Both failure overloads and every refused or
 * unreadable reply dismiss the spinner that LoginClickListener left on the activity, then show a
 * toast.
 */
package jp.ac.renvarix.dsr.cias.hunting2.home;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.Toast;

import com.facebook.crypto.Crypto;
import com.loopj.android.http.JsonHttpResponseHandler;

import jp.ac.renvarix.dsr.cias.hunting2.MemoryHuntingApplication;
import jp.ac.renvarix.dsr.cias.hunting2.R;
import jp.ac.renvarix.dsr.cias.hunting2.model.User;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class LoginCallback.
 */
final class LoginCallback extends JsonHttpResponseHandler {

  /** The login click listener. */
  final LoginClickListener loginClickListener;

  /** The password field. */
  final EditText passwordField;

  /**
   * Instantiates a new login callback.
   *
   * @param loginClickListener
   *          the login click listener
   * @param passwordField
   *          the password field
   */
  LoginCallback(LoginClickListener loginClickListener, EditText passwordField) {
    this.loginClickListener = loginClickListener;
    this.passwordField = passwordField;
  }

  @Override
  public final void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject errorResponse) {
    loginClickListener.activity.progressDialog.dismiss();
    Toast.makeText(loginClickListener.activity, R.string.network_error, Toast.LENGTH_LONG)
        .show();
  }

  @Override
  public final void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
    loginClickListener.activity.progressDialog.dismiss();
    Toast.makeText(loginClickListener.activity, R.string.network_error, Toast.LENGTH_LONG)
        .show();
  }

  @Override
  public final void onSuccess(int statusCode, Header[] headers, JSONObject response) {
    try {
      // A missing "status" or "user" key throws JSONException and ends in the login failure toast
      // below.
      if (response != null && response.getInt("status") == 200) {
        User user = new User(response.getJSONObject("user"));
        Crypto crypto = loginClickListener.activity.app.crypto;
        String password = passwordField.getText().toString();
        // The password comes from the on-screen field, not from the reply, and is encrypted with
        // the login time string as an input. buildBasicAuth below is called on the user only after
        // this value is set.
        user.password = User.encrypt(crypto, user.loggedinAt.toString(), password);
        MemoryHuntingApplication app = loginClickListener.activity.app;
        app.userInfo = user;
        app.userKey = app.userInfo.buildBasicAuth(app.crypto);
        SharedPreferences.Editor editor = app.preferences.edit();
        // A serialization failure is only logged; commit still runs, leaving "user_info"
        // unwritten.
        try {
          editor.putString("user_info", app.userInfo.toJson().toString());
        } catch (JSONException e) {
          e.printStackTrace();
        }
        editor.commit();
        // This is read after user_info is committed, so a reply lacking "sessionID" leaves the
        // user stored but still ends in the login failure toast.
        app.sessionId = response.getString("sessionID");
        SharedPreferences.Editor sessionEditor = app.preferences.edit();
        sessionEditor.putString("session_id", app.sessionId);
        sessionEditor.commit();
        // A user info that cannot be serialized fails the login here
        app.userInfo.toJson().toString();
        String workingProject = app.userInfo.workingProject;
        // With no working project the user goes to the project list and this screen closes.
        // Otherwise setProject loads the working project and reports to the activity, and the
        // spinner is not dismissed here.
        if (workingProject == null) {
          Intent intent =
              new Intent(loginClickListener.activity, ProjectListActivity.class);
          intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
          loginClickListener.activity.startActivity(intent);
          loginClickListener.activity.progressDialog.dismiss();
          loginClickListener.activity.finish();
        } else {
          app.projectId = workingProject;
          app.setProject(loginClickListener.activity, loginClickListener.activity);
        }
      } else {
        loginClickListener.activity.progressDialog.dismiss();
        Toast.makeText(loginClickListener.activity, R.string.login_failure, Toast.LENGTH_LONG)
            .show();
      }
    } catch (JSONException e) {
      e.printStackTrace();
      loginClickListener.activity.progressDialog.dismiss();
      Toast.makeText(loginClickListener.activity, R.string.login_failure, Toast.LENGTH_LONG)
          .show();
    }
  }
}
