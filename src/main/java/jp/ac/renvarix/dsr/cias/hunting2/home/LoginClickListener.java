/*
 * Starts a login when the button is tapped. If a network is connected, it shows a non-cancelable
 * spinner on the activity and sends the typed name, password and app version to the login
 * endpoint, and LoginCallback handles the reply. With no network it only shows a toast.
 */
package jp.ac.renvarix.dsr.cias.hunting2.home;

import android.app.ProgressDialog;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import jp.ac.renvarix.dsr.cias.hunting2.R;

/**
 * LoginClickListener.
 */
final class LoginClickListener implements View.OnClickListener {

  /** The activity. */
  final LoginActivity activity;

  /**
   * Instantiates a new login click listener.
   *
   * @param activity
   *          the activity
   */
  LoginClickListener(LoginActivity activity) {
    this.activity = activity;
  }

  /*
   * (non-Javadoc)
   *
   * @see android.view.View.OnClickListener#onClick(android.view.View)
   */
  @Override
  public final void onClick(View v) {
    NetworkInfo network = activity.connectivityManager.getActiveNetworkInfo();
    // getActiveNetworkInfo returns null when no network is active, so both checks are needed
    // before sending.
    if (network != null && network.isConnected()) {
      // The dialog is kept on the activity rather than locally so that LoginCallback can dismiss
      // it when the reply arrives.
      activity.progressDialog = new ProgressDialog(activity);
      activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
      activity.progressDialog.setMessage(activity.getString(R.string.login_progress));
      activity.progressDialog.setCancelable(false);
      activity.progressDialog.show();
      EditText usernameField = (EditText) activity.findViewById(R.id.editTextUsername);
      EditText passwordField = (EditText) activity.findViewById(R.id.editTextPassword);
      RequestParams params = new RequestParams();
      params.put("loginName", usernameField.getText().toString());
      params.put("password", passwordField.getText().toString());
      // The version string is parsed to a float, so "1.2" is sent as 1.2.
      params.put("version", Float.valueOf(Float.parseFloat(LoginActivity.getAppVersion(activity))));
      AsyncHttpClient httpClient = new AsyncHttpClient();
      // 30000 ms gives a 30 second timeout.
      httpClient.setTimeout(30000);
      // The password field itself is handed to the callback, which re-reads the password and
      // encrypts it after a successful reply.
      httpClient.get(
          "https://server.example/cgi-bin/mh/login.pl",
          params,
          new LoginCallback(this, passwordField));
    } else {
      Toast.makeText(activity, R.string.no_network, Toast.LENGTH_LONG).show();
    }
  }
}
