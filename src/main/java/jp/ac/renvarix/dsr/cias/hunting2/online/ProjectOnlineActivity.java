package jp.ac.renvarix.dsr.cias.hunting2.online;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.ac.renvarix.dsr.cias.hunting2.IntentStateSaver;
import jp.ac.renvarix.dsr.cias.hunting2.MemoryHuntingApplication;
import jp.ac.renvarix.dsr.cias.hunting2.R;
import jp.ac.renvarix.dsr.cias.hunting2.home.HomeActivity;
import jp.ac.renvarix.dsr.cias.hunting2.model.ArchiveItem;
import jp.ac.renvarix.dsr.cias.hunting2.photo.ProgressListener;
import jp.ac.renvarix.dsr.cias.hunting2.target.OnlineGridAdapter;

/**
 * Online screen: a grid of the project's targets that have ED photos on the server (everyone's).
 * The remote list comes from the cache while it is valid (15 minutes), else it is fetched again.
 * A target opens RemoteEdPhotoGridActivity with its ED photos.
 */
public class ProjectOnlineActivity extends Activity
        implements IntentStateSaver, ProgressListener, AdapterView.OnItemClickListener {

    MemoryHuntingApplication app;

    ProgressDialog progressDialog;

    private ProgressBar progressBar;

    private GridView gridView;

    private TextView emptyText;

    /**
     * Targets shown in the grid, in grid order, so a click finds its target by position.
     */
    private List<ArchiveItem> ingList;

    /**
     * Fills the grid with the targets that have remote ED photos; with none, the empty message is
     * shown instead.
     */
    private void showTargets() {
        // The bar's visibility doubles as the request-in-flight flag checked in onResume, so it is
        // cleared here.
        progressBar.setVisibility(View.GONE);
        // A fresh list each time, so click positions always match the adapter built from it below.
        ingList = new ArrayList<ArchiveItem>();
        for (Iterator iterator = app.getAllPhotos().iterator(); iterator.hasNext();) {
            ArchiveItem item = (ArchiveItem) iterator.next();
            List photos = app.getRemotePhotos(item.id);
            // Targets with a null or empty remote list are left out of the grid.
            if (photos != null && !photos.isEmpty()) {
                ingList.add(item);
            }
        }
        emptyText.setVisibility(ingList.isEmpty() ? View.VISIBLE : View.GONE);
        gridView.setAdapter(new OnlineGridAdapter(this, ingList, app));
    }

    @Override
    public final void onProgress(int status, int requestType) {
        // Both arguments are 1-based indexes into ProgressSwitchMap; NO_NETWORK has no entry
        // (0) and is handled as a failure.
        switch (ProgressSwitchMap.requestTypeCases[requestType - 1]) {
            case 1:
                // The status must lie in 1..4 and the request type in 1..5, or the table lookup
                // throws.
                switch (ProgressSwitchMap.statusCases[status - 1]) {
                    case 1:
                        showTargets();
                        break;
                    case 3:
                        // FORBIDDEN (session timeout) returns to HomeActivity. CLEAR_TOP removes
                        // the activities above an existing HomeActivity.
                        Intent intent = new Intent(this, HomeActivity.class);
                        intent.putExtra("sessionTimeout", true);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        // Also closes this screen when no HomeActivity is on the stack for
                        // CLEAR_TOP to return to.
                        finish();
                        break;
                    case 2:
                    default:
                        // EdPhotoDownloadHandler has already shown the reason as a toast.
                        progressDialog.dismiss();
                        progressBar.setVisibility(View.GONE);
                        // The empty message stands for the failure. The grid keeps whatever
                        // adapter it had.
                        emptyText.setVisibility(View.VISIBLE);
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Nothing to keep, because the screen rebuilds from the app's cache on every resume.
     */
    @Override
    public final void saveStateToIntent() {
        // noop
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The shared drawer toggle must see the change to redraw its indicator.
        MemoryHuntingApplication.drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme takes effect only when set before super.onCreate.
        setTheme(R.style.Theme_Online);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_online);

        app = (MemoryHuntingApplication) getApplication();
        app.updateScreenMetrics();

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        // INVISIBLE rather than VISIBLE, so the check in onResume sees no request running and
        // starts the first fetch.
        progressBar.setVisibility(View.INVISIBLE);
        emptyText = (TextView) findViewById(R.id.textView1);
        gridView = (GridView) findViewById(R.id.ingGrid);
        gridView.setOnItemClickListener(this);

        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.download_progress));
        // Back cannot dismiss the spinner while the request runs.
        progressDialog.setCancelable(false);

        app.setupDrawer(this, R.string.online);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // While the drawer is open the title shows the project.
        if (MemoryHuntingApplication.drawerLayout.isDrawerOpen(MemoryHuntingApplication.leftDrawer)) {
            getActionBar().setTitle(getResources().getString(R.string.app_name) + " - "
                    + app.currentProject.title);
        }
        // Returning true keeps the menu shown, although no items are added.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed so the dialog's window does not outlive the activity.
        if (progressDialog != null) progressDialog.dismiss();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Intent intent = new Intent(this, RemoteEdPhotoGridActivity.class);
        // ingList is set by showTargets before any adapter exists, so a clickable position is
        // always in range.
        intent.putExtra("ingID", ingList.get(position).id);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home icon that opens the drawer; other items go to the default
        // handling.
        if (MemoryHuntingApplication.drawerToggle != null
                && MemoryHuntingApplication.drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the indicator with the drawer's restored open or closed state.
        if (MemoryHuntingApplication.drawerToggle != null) {
            MemoryHuntingApplication.drawerToggle.syncState();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The drawer is shared through static fields; it is set up again when it was built for
        // another activity.
        if (MemoryHuntingApplication.drawerLayout != null
                && MemoryHuntingApplication.drawerLayout.getContext() != this) {
            app.setupDrawer(this, R.string.online);
        }
        app.applyStatusBarSetting(this);
        // An expired session sends the user back to HomeActivity with sessionTimeout, and nothing
        // is fetched.
        if (!app.isSessionValid()) {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("sessionTimeout", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }
        // A valid cache (15 minutes, as the class comment states) is shown without any request.
        if (app.isRemoteCacheValid()) {
            showTargets();
        } else if (progressBar.getVisibility() != View.VISIBLE) {
            // The visibility check keeps repeated resumes from starting a second request.
            progressBar.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            app.fetchEdPhotos(this, this, progressDialog);
        }
    }
}
