package jp.ac.renvarix.dsr.cias.hunting2.home;

import android.content.Intent;
import android.view.View;

/**
 * Opens the project list screen.
 */
final class OpenProjectListListener implements View.OnClickListener {

  /** The activity. */
  final HomeActivity activity;

  /**
   * Instantiates a new open project list listener.
   *
   * @param activity
   *          the activity
   */
  OpenProjectListListener(HomeActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    Intent intent = new Intent(activity, ProjectListActivity.class);
    // Reuses an open project list screen rather than stacking a new one.
    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    activity.startActivity(intent);
  }
}
