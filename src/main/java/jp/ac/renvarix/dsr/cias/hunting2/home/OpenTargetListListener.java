package jp.ac.renvarix.dsr.cias.hunting2.home;

import android.content.Intent;
import android.view.View;

import jp.ac.renvarix.dsr.cias.hunting2.target.TargetListActivity;

/**
 * Opens the target list screen.
 */
final class OpenTargetListListener implements View.OnClickListener {

  /** The activity. */
  final HomeActivity activity;

  /**
   * Instantiates a new open target list listener.
   *
   * @param activity
   *          the activity
   */
  OpenTargetListListener(HomeActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    Intent intent = new Intent(activity, TargetListActivity.class);
    // REORDER_TO_FRONT brings an open target list forward instead of stacking a second copy.
    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    activity.startActivity(intent);
  }
}
