package jp.ac.renvarix.dsr.cias.hunting2.home;

import android.view.View;

/**
 * Closes the login screen, the same as its Up arrow.
 */
final class CancelClickListener implements View.OnClickListener {

  /** The activity. */
  final LoginActivity activity;

  /**
   * Instantiates a new cancel click listener.
   *
   * @param activity
   *          the activity
   */
  CancelClickListener(LoginActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    // No result is set first, so a caller waiting for one gets RESULT_CANCELED.
    activity.finish();
  }
}
