/*
 * Handles taps in the navigation drawer list. It reads the NavigationItem at the tapped position
 * and switches on its id to open a screen, toggle offline mode, open preferences or show a
 * documentation page in a viewer. Screen changes start the target activity with CLEAR_TOP and
 * finish the current one. Choosing the screen already shown returns early, which skips closing the
 * drawer. Every other path, including ids with no case, ends by closing the drawers in the shared
 * static drawerLayout.
 */
package jp.ac.renvarix.dsr.cias.hunting2;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import jp.ac.renvarix.dsr.cias.hunting2.home.HomeActivity;
import jp.ac.renvarix.dsr.cias.hunting2.online.ProjectOnlineActivity;
import jp.ac.renvarix.dsr.cias.hunting2.result.ResultListActivity;
import jp.ac.renvarix.dsr.cias.hunting2.target.TargetListActivity;
import jp.ac.renvarix.dsr.cias.hunting2.target.camera.CameraActivity;

final class DrawerItemClickListener implements AdapterView.OnItemClickListener {

    final MemoryHuntingApplication application;
    final Activity activity;
    /**
     * Holds the string resource of the current screen's title, compared below with
     * R.string.target, R.string.result and R.string.online.
     */
    final int currentScreen;

    DrawerItemClickListener(MemoryHuntingApplication application, Activity activity, int currentScreen) {
        this.application = application;
        this.activity = activity;
        this.currentScreen = currentScreen;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        Intent intent;

        NavigationItem item = (NavigationItem)((ListView)parent).getItemAtPosition(position);

        switch (item.id) {
            case 1:
                intent = new Intent(activity, HomeActivity.class);
                // The timeout flag is set only when online with an invalid session. In offline
                // mode the session is not checked.
                if (!MemoryHuntingApplication.isOfflineMode() && !application.isSessionValid()) {
                    intent.putExtra("sessionTimeout", true);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                activity.finish();
                break;
            case 2:
                if (currentScreen != R.string.target) {
                    intent = new Intent(activity, TargetListActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                    activity.finish();
                    break;
                }
                // Returning here skips closeDrawers, so tapping the current screen leaves the
                // drawer open.
                return;
            case 3:
                if (currentScreen != R.string.result) {
                    intent = new Intent(activity, ResultListActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                    activity.finish();
                    break;
                }
                return;
            case 4:
                if (currentScreen != R.string.online) {
                    intent = new Intent(activity, ProjectOnlineActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                    activity.finish();
                    break;
                }
                return;
            case 5:
                CheckBox checkBox = (CheckBox)view.findViewById(R.id.checkBox1);

                // The static flag is flipped first and then persisted under "offline_mode". The
                // later steps read the new value.
                MemoryHuntingApplication.offlineMode = !MemoryHuntingApplication.isOfflineMode();
                SharedPreferences.Editor editor = application.preferences.edit();
                editor.putBoolean("offline_mode", MemoryHuntingApplication.offlineMode);
                editor.commit();

                // The checkbox is set from the new value, so the row shows the change without the
                // adapter being rebuilt.
                checkBox.setChecked(MemoryHuntingApplication.isOfflineMode());

                new StringBuilder("onItemClick() OfflineMode:").append(MemoryHuntingApplication.isOfflineMode());

                // After the toggle, the current screen is rebuilt for the new mode. The camera
                // rebuilds its pager in place. A target list in singleIngMode just finishes. Any
                // other activity must implement IntentStateSaver: it stores its state in its own
                // intent and is relaunched with that intent.
                if (activity instanceof CameraActivity) {
                    CameraActivity cameraActivity = (CameraActivity) activity;
                    cameraActivity.setupPager();
                } else if (activity instanceof TargetListActivity && ((TargetListActivity) activity).singleIngMode) {
                    activity.finish();
                } else {
                    ((IntentStateSaver) activity).saveStateToIntent();
                    intent = activity.getIntent();
                    // The activity's own intent, now carrying its saved state, is restarted with
                    // NEW_TASK before the current instance finishes.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    activity.finish();
                }
                break;
            case 6:
                intent = new Intent(activity, MemoHunPreferencesActivity.class);
				// REORDER_TO_FRONT brings an existing preferences activity forward instead of
				// stacking a new one. The current activity is not finished, so back returns to it.
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                activity.startActivity(intent);
                break;
            case 7:
                // Cases 7 and 8 hand a documentation URL to whatever app handles ACTION_VIEW.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://docs.example/memory-hunting/index.html"));
                activity.startActivity(intent);
                break;
            case 8:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://docs.example/memory-hunting/help/index.html"));
                activity.startActivity(intent);
                break;
        }

        MemoryHuntingApplication.drawerLayout.closeDrawers();
    }
}
