package jp.ac.renvarix.dsr.cias.hunting2.home;

import android.content.Intent;
import android.view.View;

import jp.ac.renvarix.dsr.cias.hunting2.MemoHunPreferencesActivity;

/**
 * Opens the settings screen, the one screen that works without a session (no user info, session
 * id or project is read there).
 */
final class OpenGuestListener implements View.OnClickListener {

  /** The activity. */
  final HomeActivity activity;

  /**
   * Instantiates a new open guest listener.
   *
   * @param activity
   *          the activity
   */
  OpenGuestListener(HomeActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    Intent intent = new Intent(activity, MemoHunPreferencesActivity.class);
    // Brings an open settings screen forward rather than creating another.
    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    // HomeActivity is not finished, so Back from settings returns to it. With REORDER_TO_FRONT, an
    // existing settings instance keeps its state.
    activity.startActivity(intent);
  }
}
