/*
 * Shows the user's projects in a grid and opens the detail screen for the one tapped. The list
 * comes from app.projects: onResume fetches it when absent, and onProgress fills the grid when the
 * fetch succeeds. The grid's scroll position is saved to the shared app.thumbPosition on pause and
 * restored when the grid is filled. An invalid or refused session sends the user back home.
 */
package jp.ac.renvarix.dsr.cias.hunting2.home;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;

import jp.ac.renvarix.dsr.cias.hunting2.MemoryHuntingApplication;
import jp.ac.renvarix.dsr.cias.hunting2.R;
import jp.ac.renvarix.dsr.cias.hunting2.photo.RequestType;
import jp.ac.renvarix.dsr.cias.hunting2.photo.ResultStatus;
import jp.ac.renvarix.dsr.cias.hunting2.photo.ProgressListener;

/**
 * The Class ProjectListActivity.
 */
@SuppressWarnings("all")
public class ProjectListActivity extends Activity
    implements AdapterView.OnItemClickListener, ProgressListener {

  /** The app. */
  private MemoryHuntingApplication app;

  /** The progress bar. */
  public ProgressBar progressBar;

  /** The grid view. */
  private GridView gridView;

  /*
   * (non-Javadoc)
   *
   * @see android.app.Activity#onCreate(android.os.Bundle)
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_project_list);
    app = (MemoryHuntingApplication) getApplication();
    app.updateScreenMetrics();
    ActionBar actionbar = getActionBar();
    actionbar.setDisplayHomeAsUpEnabled(true);
    progressBar = (ProgressBar) findViewById(R.id.progress_bar);
    // Starts INVISIBLE so that the first onResume, which uses VISIBLE as a sign that a fetch is
    // already running, starts one.
    progressBar.setVisibility(View.INVISIBLE);
    gridView = (GridView) findViewById(R.id.projectsGrid);
  }

  /*
   * (non-Javadoc)
   *
   * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return true;
  }

  /*
   * (non-Javadoc)
   *
   * @see android.widget.AdapterView$OnItemClickListener#onItemClick(android.widget.AdapterView,
   * android.view.View, int, long)
   */
  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id) {
    Intent intent = new Intent(this, ProjectDetailActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    // The position indexes app.projects directly, the same list the adapter was built from.
    // REORDER_TO_FRONT reuses an existing detail screen, which then receives the new id in
    // onNewIntent.
    intent.putExtra("projectID", app.projects.get(position).id);
    startActivity(intent);
  }

  /*
   * (non-Javadoc)
   *
   * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (id == android.R.id.home) {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  /*
   * (non-Javadoc)
   *
   * @see android.app.Activity#onPause()
   */
  @Override
  protected void onPause() {
    super.onPause();
    // Saved in the application so it outlives this activity; populateProjects treats -1 as no
    // saved position.
    if (gridView != null) app.thumbPosition = gridView.getFirstVisiblePosition();
  }

  /**
   * Populate projects.
   */
  private void populateProjects() {
    if (progressBar != null) progressBar.setVisibility(View.INVISIBLE);
    ProjectListAdapter adapter = new ProjectListAdapter(this, app.projects, app);
    gridView.setAdapter(adapter);
    gridView.setOnItemClickListener(this);
    // The position is restored after setAdapter, so the selection applies to the adapter just set.
    if (app.thumbPosition != -1) gridView.setSelection(app.thumbPosition);
  }

  /*
   * (non-Javadoc)
   *
   * @see android.app.Activity#onResume()
   */
  @Override
  protected void onResume() {
    super.onResume();
    app.applyStatusBarSetting(this);
    if (!app.isSessionValid()) {
      Intent intent = new Intent(this, HomeActivity.class);
      intent.putExtra("sessionTimeout", true);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(intent);
      finish();
      return;
    }
    if (app.projects != null) {
      // Already fetched
      populateProjects();
    } else {
      // Clearing the adapter empties the previous grid while the spinner shows, and the visibility
      // check keeps a second resume from sending another fetch.
      if (progressBar.getVisibility() != View.VISIBLE) {
        progressBar.setVisibility(View.VISIBLE);
        gridView.setAdapter(null);
        app.fetchProjects(this, this);
      }
    }
  }

  @Override
  public final void onProgress(int code, int event) {
    switch (event) {
      // Only GET_PROJECTS results are handled. FORBIDDEN sends the user home with "sessionTimeout"
      // set, clearing the screens above it.
      case RequestType.GET_PROJECTS:
        switch (code) {
          case ResultStatus.SUCCESS:
            populateProjects();
            break;
          case ResultStatus.FAILURE:
          case ResultStatus.NO_NETWORK:
            // Failures only hide the spinner, so the grid stays empty. The next onResume tries
            // again because the spinner is no longer VISIBLE.
            if (progressBar != null) progressBar.setVisibility(View.INVISIBLE);
            break;
          case ResultStatus.FORBIDDEN:
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("sessionTimeout", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }
  }
}
