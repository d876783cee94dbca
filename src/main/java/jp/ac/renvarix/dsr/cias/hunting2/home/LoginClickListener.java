package jp.ac.renvarix.dsr.cias.hunting2.home;

import android.app.ProgressDialog;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.c.a.a.x;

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
    // Checks connectivity first, so an offline login fails at once without a dialog or request.
    NetworkInfo network = activity.connectivityManager.getActiveNetworkInfo();
    if (network != null && network.isConnected()) {
      activity.progressDialog = new ProgressDialog(activity);
      activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
      activity.progressDialog.setMessage(activity.getString(R.string.login_progress));
      activity.progressDialog.setCancelable(false);
      activity.progressDialog.show();
      EditText usernameField = (EditText) activity.findViewById(R.id.editTextUsername);
      EditText passwordField = (EditText) activity.findViewById(R.id.editTextPassword);
      x params = new x();
      params.a("loginName", usernameField.getText().toString());
      params.a("password", passwordField.getText().toString());
      // The version is sent as a number; a version name that is not a float throws
      // NumberFormatException here.
      params.a("version", Float.valueOf(Float.parseFloat(LoginActivity.getAppVersion(activity))));
      com.c.a.a.b httpClient = new com.c.a.a.b();
      // The client timeout is 30000 ms, so a stalled login ends after 30 seconds.
      httpClient.a(30000);
      httpClient.a(
          "https://server.example/cgi-bin/mh/login.pl",
          params,
          new LoginCallback(this, passwordField));
    } else {
      Toast.makeText(activity, R.string.no_network, Toast.LENGTH_LONG).show();
    }
  }
}
