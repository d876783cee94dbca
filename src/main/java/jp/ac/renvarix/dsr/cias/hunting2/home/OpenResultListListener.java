package jp.ac.renvarix.dsr.cias.hunting2.home;

import android.content.Intent;
import android.view.View;

import jp.ac.renvarix.dsr.cias.hunting2.result.ResultListActivity;

/**
 * Opens the result list screen.
 */
final class OpenResultListListener implements View.OnClickListener {

  /** The activity. */
  final HomeActivity activity;

  /**
   * Instantiates a new open result list listener.
   *
   * @param activity
   *          the activity
   */
  OpenResultListListener(HomeActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    Intent intent = new Intent(activity, ResultListActivity.class);
    // REORDER_TO_FRONT brings an open result list forward instead of stacking a second copy.
    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    activity.startActivity(intent);
  }
}
