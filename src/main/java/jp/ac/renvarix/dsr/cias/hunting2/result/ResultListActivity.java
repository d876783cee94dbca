/*
 * Lists the groups returned by app.getTargetsWithPhotos as an expandable list. The user can expand
 * or collapse them all from the menu and upload local photos after a confirmation. onCreate wires
 * the listeners only when local photos exist. onResume builds a new adapter, registers the refresh
 * receiver and reapplies the saved expand state. onPause unregisters the receiver and writes
 * app.expandedPositions to preferences, and the group expand and collapse listeners keep that set
 * current in between. A positive answer in the upload dialog reaches onPositive, which starts
 * UploadService.
 */
package jp.ac.renvarix.dsr.cias.hunting2.result;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

import app.ui.res.ButtonListener;

import jp.ac.renvarix.dsr.cias.hunting2.IntentStateSaver;
import jp.ac.renvarix.dsr.cias.hunting2.MemoryHuntingApplication;
import jp.ac.renvarix.dsr.cias.hunting2.R;
import jp.ac.renvarix.dsr.cias.hunting2.home.HomeActivity;

public class ResultListActivity extends FragmentActivity implements
        ButtonListener,
        IntentStateSaver {
    /**
     * Application state
     */
    MemoryHuntingApplication app;

    /**
     * ExpandableList containing ingredients and photos
     */
    ExpandableListView expandList;

    Button uploadButton;

    /**
     * Positions of groups just expanded, waiting for their expand animation
     */
    public Set expandedGroupIds = new HashSet();

    /**
     * Changes only through the expand-all and collapse-all menu actions, not single group taps; it
     * decides which of those two menu items is shown.
     */
    private boolean allExpanded = false;

    ConnectivityManager connectivityManager;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The drawer toggle is held statically on the application, so it must be told about
        // rotation and size changes here.
        MemoryHuntingApplication.drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        setContentView(R.layout.activity_result_list);

        app = (MemoryHuntingApplication) getApplication();
        // Refreshed before any adapter reads app.screenWidth, screenDensity and orientation to
        // size its grids.
        app.updateScreenMetrics();

        connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        app.setupDrawer(this, R.string.result);

        expandList = (ExpandableListView) findViewById(R.id.exIngList);
        uploadButton = (Button) findViewById(R.id.button1);

        // With no local photos the listeners are never set, although onResume still gives the list
        // an adapter.
        if (app.getLocalPhotoCount() == 0) {
            // don't show list if there isn't anything in it
            expandList.setVisibility(View.INVISIBLE);
            uploadButton.setVisibility(View.INVISIBLE);
        } else {
            // don't show message if there is something in the list
            ((TextView) findViewById(R.id.textView1))
                    .setVisibility(View.GONE);

            expandList
                    .setOnGroupExpandListener(new GroupExpandListener(this));

            expandList
                    .setOnGroupCollapseListener(new GroupCollapseListener(this));

            uploadButton
                    .setOnClickListener(new UploadButtonListener(this));

            // remove group indicator from expandable list
            expandList.setGroupIndicator(null);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // disable options menu when drawer is open
        boolean opened = MemoryHuntingApplication.drawerLayout.isDrawerOpen(MemoryHuntingApplication.leftDrawer);
        // While the drawer is open every existing menu item is hidden; null items are skipped.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem mi = menu.getItem(i);
            if (mi == null) {
                continue;
            }
            mi.setVisible(!opened);
        }

        // While the drawer is open the menu is not inflated, and the title shows the app name
        // joined to the current project's title.
        if (opened) {
            getActionBar().setTitle(getResources().getString(R.string.app_name) + " - " +
                    app.currentProject.title);
        } else {
            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.result_list, menu);

            // hide expand/collapse menu items if there are no groups
            MenuItem expandMenu = menu.findItem(R.id.expandAll);
            MenuItem collapseMenu = menu.findItem(R.id.collapseAll);
            // Cases: no local photos hides both items; after expand-all only collapse-all shows;
            // otherwise only expand-all shows.
            if (app.getLocalPhotoCount() == 0) {
                expandMenu.setVisible(false);
                collapseMenu.setVisible(false);
            } else if (allExpanded) {
                expandMenu.setVisible(false);
                collapseMenu.setVisible(true);
            } else {
                expandMenu.setVisible(true);
                collapseMenu.setVisible(false);
            }
        }

        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back to Home Activity
            Intent intent = new Intent(this,
                    HomeActivity.class);
            // CLEAR_TOP removes any activities above an existing HomeActivity, and finish removes
            // this one, so back always lands on home.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        // The drawer toggle gets the item first; when it handles the item, the list actions below
        // are skipped and true is returned.
        if (MemoryHuntingApplication.drawerToggle != null &&
                MemoryHuntingApplication.drawerToggle.onOptionsItemSelected(item)) {
            // do nothing
        } else {
            // Handle item selection
            int adapterSize = expandList
                    .getExpandableListAdapter().getGroupCount();

            switch (item.getItemId()) {
                case R.id.expandAll:

                    // Each expandGroup call runs GroupExpandListener, so every group is added to
                    // both expand sets and animates when its child is bound.
                    for (int i = 0; i < adapterSize; i++) {
                        expandList
                                .expandGroup(i, true);
                    }

                    allExpanded = true;

                    break;

                case R.id.collapseAll:

                    // Each collapse runs GroupCollapseListener, which removes that position from
                    // the saved expand set.
                    for (int i = 0; i < adapterSize; i++) {
                        expandList
                                .collapseGroup(i);
                    }

                    allExpanded = false;

                    break;

                default:

                    break;
            }

            // update options menu
            invalidateOptionsMenu();

            // The result comes from the superclass, not from whether the item matched one of the
            // cases above.
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pairs with the registration in onResume; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(refreshReceiver);

        // commit writes synchronously, so the expand set is stored before the activity can be
        // stopped.
        app.preferences
                .edit()
                .putStringSet("resultlist_expand_positions",
                        app.expandedPositions).commit();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        if (MemoryHuntingApplication.drawerToggle != null) {
            MemoryHuntingApplication.drawerToggle.syncState();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The drawer is shared statically, so it is set up again when it still belongs to another
        // activity's context.
        if (MemoryHuntingApplication.drawerLayout != null &&
                MemoryHuntingApplication.drawerLayout.getContext() != this) {
            app.setupDrawer(this, R.string.result);
        }

        ResultExpandableAdapter adapter;
        // Offline mode uses AsyncImageListAdapter and hides the upload button; otherwise
        // ImageListAdapter is used. Both get a fresh group list on every resume.
        if (MemoryHuntingApplication.isOfflineMode()) {
            adapter = new AsyncImageListAdapter(this,
                    app.getTargetsWithPhotos());
            uploadButton.setVisibility(View.GONE);
        } else {
            adapter = new ImageListAdapter(this,
                    app.getTargetsWithPhotos());
        }
        expandList.setAdapter(adapter);

        // register receiver that refreshes the list
        refreshReceiver = new ExpandStateReceiver(this);
        IntentFilter filter = new IntentFilter();
        // Any broadcast with this action string makes ExpandStateReceiver redraw the list while
        // this activity is resumed.
        filter.addAction("MemoHun_ACTION");
        registerReceiver(refreshReceiver, filter);

        // restore list expand state
        restoreExpandState();
    }

    // Set each list expand state if previously expanded
    private void restoreExpandState() {
        // get item size
        int size = expandList.getExpandableListAdapter()
                .getGroupCount();

        // Runs after the new adapter is set. Expanding a restored group also runs
        // GroupExpandListener, so it plays the expand animation when its child view is bound.
        for (int i = 0; i < size; i++) {
            // expand list which previously have been expanded
            if (app.expandedPositions
                    .contains(Integer.valueOf(i).toString())) {
                // Positions are matched by index, so a saved set applies to whichever groups now
                // sit at those indexes.
                expandList.expandGroup(i, true);
            } else {
                expandList.collapseGroup(i);
            }
        }
    }

    /**
     * Refreshes the list when an update is broadcast
     */
    private ExpandStateReceiver refreshReceiver;

    // / interface implementation of listening events
    /**
     * Receiver when clicked yes on upload dialog
     */
    @Override
    public final void onPositive() {
        // The intent carries no cancelUpload extra, so the service either starts a new batch or
        // reports that one is already running.
        startService(new Intent(getApplicationContext(), UploadService.class));
    }

    /**
     * Receiver when canceled the yes/no dialog
     */
    @Override
    public final void onNegative() { }

    @Override
    public final void saveStateToIntent() { }
}
