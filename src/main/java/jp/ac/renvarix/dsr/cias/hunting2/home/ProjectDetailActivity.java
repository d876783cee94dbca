/*
 * Shows one project's title, description and target grid, and lets the user open it. Two loads run
 * separately, each with its own spinner: fetchProjects fills the info area from app.projects, and
 * setProject fills the grid from app.cachedTargets. Both report back through onProgress with an
 * event and a result code. The screen's own projectId, taken from the "projectID" extra, is
 * compared with the application's shared projectId to decide whether the cached targets already
 * belong to it. The open button goes through ProjectOpenListener, whose file downloads also report
 * to onProgress and end in returnHome.
 */
package jp.ac.renvarix.dsr.cias.hunting2.home;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import jp.ac.renvarix.dsr.cias.hunting2.MemoryHuntingApplication;
import jp.ac.renvarix.dsr.cias.hunting2.R;
import jp.ac.renvarix.dsr.cias.hunting2.model.Project;
import jp.ac.renvarix.dsr.cias.hunting2.photo.RequestType;
import jp.ac.renvarix.dsr.cias.hunting2.photo.ResultStatus;
import jp.ac.renvarix.dsr.cias.hunting2.photo.ProgressListener;

/**
 * The Class ProjectDetailActivity.
 */
@SuppressWarnings("all")
public class ProjectDetailActivity extends Activity implements ProgressListener {

  /** The connectivity manager. */
  ConnectivityManager connectivityManager;

  /** The progress dialog. */
  ProgressDialog progressDialog;

  /** The progress bar. */
  private ProgressBar progressBar;

  /** The spinner shown while the project info loads. */
  private ProgressBar infoProgressBar;

  /** The grid view. */
  private GridView gridView;

  /** The open project button. */
  private Button button;

  /** The app. */
  MemoryHuntingApplication app;

  /** The project id. */
  private String projectId;

  /**
   * Show project info.
   */
  private void showProjectInfo() {
    // Looks up the project by the application's shared projectId, not this screen's field, so
    // onResume must set that id first.
    if (infoProgressBar != null) infoProgressBar.setVisibility(View.GONE);
    Project project = app.findProject(app.projectId);
    ((TextView) findViewById(R.id.pjTitleText)).setText(project.title);
    ((TextView) findViewById(R.id.pjDescriptionText)).setText(project.description);
  }

  /**
   * Show project items.
   */
  private void showProjectItems() {
    if (progressBar != null) progressBar.setVisibility(View.GONE);
    button.setVisibility(View.VISIBLE);
    // The button appears only once the targets are shown, since opening the project relies on
    // app.cachedTargets.
    ProjectDetailAdapter adapter =
        new ProjectDetailAdapter(
            this, R.layout.project_detail_item, app.cachedTargets, app);
    gridView = (GridView) findViewById(R.id.gridView1);
    gridView.setAdapter(adapter);
  }

  /**
   * Return home.
   */
  protected final void returnHome() {
    // CLEAR_TOP brings the existing home screen forward and closes the screens above it, this one
    // included; the download dialog is dismissed before finishing.
    Intent intent = new Intent(this, HomeActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(intent);
    progressDialog.dismiss();
    finish();
  }

  @Override
  public final void onProgress(int code, int event) {
    // Dispatches on the request kind first, then on its result. FORBIDDEN from either load sends
    // the user home with "sessionTimeout" set, the same path onResume takes for an invalid
    // session.
    switch (event) {
      case RequestType.GET_PROJECTS: {
        switch (code) {
          case ResultStatus.SUCCESS:
            showProjectInfo();
            break;
          case ResultStatus.FAILURE:
          case ResultStatus.NO_NETWORK:
            if (infoProgressBar != null) infoProgressBar.setVisibility(View.GONE);
            break;
          case ResultStatus.FORBIDDEN: {
            if (infoProgressBar != null) infoProgressBar.setVisibility(View.GONE);
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("sessionTimeout", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
          }
        }
        break;
      }
      // Only SUCCESS and FAILURE of the downloads are handled. On failure, the current project set
      // by ProjectOpenListener is cleared.
      case RequestType.SAVE_FILES: {
        switch (code) {
          case ResultStatus.SUCCESS:
            returnHome();
            break;
          case ResultStatus.FAILURE:
            Toast.makeText(this, R.string.ing_download_error, Toast.LENGTH_LONG).show();
            app.clearCurrentProject();
            break;
        }
        break;
      }
      case RequestType.SET_PROJECT: {
        switch (code) {
          case ResultStatus.SUCCESS:
            showProjectItems();
            break;
          case ResultStatus.FAILURE:
          case ResultStatus.NO_NETWORK:
            if (progressBar != null) progressBar.setVisibility(View.GONE);
            break;
          case ResultStatus.FORBIDDEN: {
            if (progressBar != null) progressBar.setVisibility(View.GONE);
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("sessionTimeout", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
          }
        }
      }
    }
  }

  /*
   * (non-Javadoc)
   *
   * @see android.app.Activity#onCreate(android.os.Bundle)
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_project_detail);
    connectivityManager =
        (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
    app = (MemoryHuntingApplication) getApplication();
    app.updateScreenMetrics();

    ActionBar actionbar = getActionBar();
    actionbar.setDisplayHomeAsUpEnabled(true);

    Intent intent = getIntent();
    projectId = intent.getStringExtra("projectID");
    // Created here but not shown; ProjectOpenListener passes it to startPhotoDownloads, and its
    // horizontal style tracks download progress.
    progressDialog = new ProgressDialog(this);
    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    progressDialog.setMessage(this.getString(R.string.download_progress));
    progressDialog.setCancelable(false);

    // Both spinners start INVISIBLE. onResume treats a VISIBLE spinner as a load in flight, so
    // this start state lets the first resume begin both loads.
    progressBar = (ProgressBar) findViewById(R.id.progress_bar);
    progressBar.setVisibility(View.INVISIBLE);
    infoProgressBar = (ProgressBar) findViewById(R.id.progress_bar2);
    infoProgressBar.setVisibility(View.INVISIBLE);
    button = (Button) findViewById(R.id.button1);
    button.setVisibility(View.INVISIBLE);
    button.setOnClickListener(new ProjectOpenListener(this));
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

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Dismissing here keeps the dialog window from outliving the activity.
    if (progressDialog != null) progressDialog.dismiss();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Only the field changes; the next onResume sees it differ from the shared projectId and
    // reloads.
    projectId = intent.getStringExtra("projectID");
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (id == android.R.id.home) {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    app.applyStatusBarSetting(this);
    // An invalid session sends the user home with "sessionTimeout" set and returns early, so no
    // load is started.
    if (!app.isSessionValid()) {
      Intent intent = new Intent(this, HomeActivity.class);
      intent.putExtra("sessionTimeout", true);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(intent);
      finish();
      return;
    }
    // Cached targets are reused only when they belong to this screen's project. For example,
    // arriving with projectId "A" while the application holds "B" sets the shared id to "A" and
    // calls setProject. If the spinner is already visible, a load is under way and is not started
    // again.
    if ((app.projectId != null && app.projectId.equals(projectId))
        && app.cachedTargets != null) {
      showProjectItems();
    } else {
      if (progressBar.getVisibility() != View.VISIBLE) {
        progressBar.setVisibility(View.VISIBLE);
        app.projectId = projectId;
        app.setProject(this, this);
      }
    }
    // Project info needs only the whole project list, so once app.projects is fetched it is reused
    // without another request.
    if (app.projects != null) {
      showProjectInfo();
    } else {
      if (infoProgressBar.getVisibility() != View.VISIBLE) {
        infoProgressBar.setVisibility(View.VISIBLE);
        app.fetchProjects(this, this);
      }
    }
  }
}
