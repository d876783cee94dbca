package jp.ac.renvarix.dsr.cias.hunting2.home;

import android.content.Intent;
import android.view.View;

/**
 * Opens the login screen.
 */
final class OpenLoginListener implements View.OnClickListener {

  /** The activity. */
  final HomeActivity activity;

  /**
   * Instantiates a new open login listener.
   *
   * @param activity
   *          the activity
   */
  OpenLoginListener(HomeActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    Intent intent = new Intent(activity, LoginActivity.class);
    // Brings an existing login screen forward rather than creating another.
    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    activity.startActivity(intent);
  }
}
