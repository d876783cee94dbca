package jp.ac.renvarix.dsr.cias.hunting2.home;

import android.content.Intent;
import android.view.View;

import jp.ac.renvarix.dsr.cias.hunting2.online.ProjectOnlineActivity;

/**
 * Opens the online project screen.
 */
final class OpenOnlineListListener implements View.OnClickListener {

  /** The activity. */
  final HomeActivity activity;

  /**
   * Instantiates a new open online list listener.
   *
   * @param activity
   *          the activity
   */
  OpenOnlineListListener(HomeActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    Intent intent = new Intent(activity, ProjectOnlineActivity.class);
    // REORDER_TO_FRONT brings an open online project screen forward instead of stacking a second
    // copy.
    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    activity.startActivity(intent);
  }
}
