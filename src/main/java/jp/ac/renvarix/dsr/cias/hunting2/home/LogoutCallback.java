/*
 * Handles the server's reply to a logout request made from the home screen. A "status" of 200 in
 * the JSON body logs the user out in the application and refreshes the home screen. Any other
 * status, a missing status or a request failure dismisses the progress dialog and shows a centered
 * error toast.
 */
package jp.ac.renvarix.dsr.cias.hunting2.home;

import android.view.Gravity;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;

import jp.ac.renvarix.dsr.cias.hunting2.R;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class LogoutCallback.
 */
final class LogoutCallback extends JsonHttpResponseHandler {

  /** The activity. */
  final HomeActivity activity;

  /** The session timeout. */
  final boolean sessionTimeout;

  /**
   * Instantiates a new logout callback.
   *
   * @param activity
   *          the activity
   * @param sessionTimeout
   *          the session timeout
   */
  LogoutCallback(HomeActivity activity, boolean sessionTimeout) {
    this.activity = activity;
    // True when the logout was caused by an expired session; this changes only the message and how
    // long it shows.
    this.sessionTimeout = sessionTimeout;
  }

  @Override
  public final void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject errorResponse) {
    activity.progressDialog.dismiss();
    Toast toast = Toast.makeText(activity, R.string.network_error, Toast.LENGTH_LONG);
    // Every toast here is centered, then shifted 120 pixels down.
    toast.setGravity(Gravity.CENTER, 0, 120);
    toast.show();
  }

  @Override
  public final void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
    activity.progressDialog.dismiss();
    Toast toast = Toast.makeText(activity, R.string.network_error, Toast.LENGTH_LONG);
    toast.setGravity(Gravity.CENTER, 0, 120);
    toast.show();
  }

  @Override
  public final void onSuccess(int statusCode, Header[] headers, JSONObject response) {
    Toast toast;
    try {
      if (response != null && response.getInt("status") == 200) {
        // app.logout runs before onResume is called directly, so the home screen redraws from the
        // logged-out state without the activity being restarted.
        activity.app.logout();
        activity.progressDialog.dismiss();
        if (sessionTimeout) {
          toast =
              Toast.makeText(activity, R.string.session_timeout_loggedout, Toast.LENGTH_LONG);
          toast.setGravity(Gravity.CENTER, 0, 120);
          toast.show();
        } else {
          toast = Toast.makeText(activity, R.string.loggedout, Toast.LENGTH_SHORT);
          toast.setGravity(Gravity.CENTER, 0, 120);
          toast.show();
        }
        activity.onResume();
      } else {
        activity.progressDialog.dismiss();
        toast = Toast.makeText(activity, R.string.logout_failure, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 120);
        toast.show();
        // The home screen is refreshed even when the server refuses the logout.
        activity.onResume();
      }
    } catch (JSONException e) {
      e.printStackTrace();
      activity.progressDialog.dismiss();
      toast = Toast.makeText(activity, R.string.logout_failure, Toast.LENGTH_LONG);
      toast.setGravity(Gravity.CENTER, 0, 120);
      toast.show();
    }
  }
}
