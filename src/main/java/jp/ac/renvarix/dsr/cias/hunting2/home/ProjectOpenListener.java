package jp.ac.renvarix.dsr.cias.hunting2.home;

import android.net.NetworkInfo;
import android.view.View;
import android.widget.Toast;

import jp.ac.renvarix.dsr.cias.hunting2.MemoryHuntingApplication;
import jp.ac.renvarix.dsr.cias.hunting2.R;
import jp.ac.renvarix.dsr.cias.hunting2.model.Project;

/**
 * Opens the selected project, downloading its data unless it is already the current one.
 */
final class ProjectOpenListener implements View.OnClickListener {

  /** The activity. */
  final ProjectDetailActivity activity;

  /**
   * Instantiates a new project open listener.
   *
   * @param activity
   *          the activity
   */
  ProjectOpenListener(ProjectDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    NetworkInfo network = activity.connectivityManager.getActiveNetworkInfo();
    if (network != null && network.isConnected()) {
      final Project currentProject = activity.app.currentProject;
      // Reopening the current project skips the download and just goes home.
      if (currentProject != null && currentProject.id.equals(activity.app.projectId)) {
        activity.returnHome();
      } else {
        MemoryHuntingApplication app = activity.app;
        // All per-project state is reset before switching, so nothing from the old project leaks
        // into the new one.
        app.clearCurrentProject();
        app.clearPhotos();
        app.resetMapState();
        app.tileLayers = null;
        app.clearExpandedPositions();
        app.resetPositions();
        // -1 marks each saved scroll position as unset for the new project.
        app.listPosition = -1;
        app.thumbPosition = -1;
        app.scrollPosition = -1;
        // Relies on the targets cached by the detail screen; setPhotos takes them from there.
        activity.app.setCurrentProject(activity.app.findProject(activity.app.projectId));
        activity.app.setPhotos(activity.app.cachedTargets, activity.app.cachedTargetJson);
        activity.app.loadLocalPhotos();
        activity.app.loadFavorites();
        // The detail screen's dialog is passed along, and SAVE_FILES results come back to its
        // onProgress.
        activity.app.startPhotoDownloads(activity, activity.progressDialog);
      }
    } else {
      Toast.makeText(activity, R.string.no_network, Toast.LENGTH_LONG).show();
    }
  }
}
