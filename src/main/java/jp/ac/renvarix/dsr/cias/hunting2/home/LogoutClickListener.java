package jp.ac.renvarix.dsr.cias.hunting2.home;

import android.view.View;

import app.ui.res.ActionDialog;
import jp.ac.renvarix.dsr.cias.hunting2.R;

/**
 * LogoutClickListener.
 */
final class LogoutClickListener implements View.OnClickListener {

  /** The activity. */
  final HomeActivity activity;

  /**
   * Instantiates a new logout click listener.
   *
   * @param activity
   *          the activity
   */
  LogoutClickListener(HomeActivity activity) {
    this.activity = activity;
  }

  /**
   * Only asks for confirmation; the logout itself runs after the user answers.
   */
  @Override
  public final void onClick(View v) {
    // Shows the logout confirmation dialog
    ActionDialog.createBuilder(activity, activity.getSupportFragmentManager())
        .setTitle(R.string.logout)
        .setMessage(R.string.logout_message)
        .setPositiveButtonText(R.string.yes)
        .setNegativeButtonText(R.string.cancel)
        .show();
  }
}
