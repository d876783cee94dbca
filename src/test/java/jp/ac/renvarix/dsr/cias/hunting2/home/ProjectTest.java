/*
 * Robolectric tests drive project choice from home through the project list and detail screen
 * against the stub server. openDetail is the shared path: click select, wait for the list's grid
 * to fill, click a project, and follow to its detail activity. The tests check what the detail
 * screen shows and that opening a project returns home with it as current and its target
 * thumbnails on disk. They also cover a session the server no longer knows, a detail screen reused
 * for another project, and thumbnails saved in advance.
 */
package jp.ac.renvarix.dsr.cias.hunting2.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

import jp.ac.renvarix.dsr.cias.hunting2.AppDriver;
import jp.ac.renvarix.dsr.cias.hunting2.MemoryHuntingApplication;
import jp.ac.renvarix.dsr.cias.hunting2.model.ArchiveItem;
import jp.ac.renvarix.dsr.cias.hunting2.online.OnlineTest;
import jp.ac.renvarix.dsr.cias.hunting2.R;
import stubserver.StubServer;

/** Job: choose, view and open a project, from home's select button against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ProjectTest {
   /**
    * Runs before every test, so each one starts from the server's seeded state whatever earlier
    * tests changed.
    */
   @Before
   public void server() {
      StubServer.start();
      StubServer.reset();
   }

   /** From home's select button, the project list's grid, and the detail screen of the project at position. */
   static ProjectDetailActivity openDetail(HomeActivity home, int position) {
      home.findViewById(R.id.selectButton).performClick();
      ProjectListActivity list = AppDriver.follow(home, ProjectListActivity.class);
      final GridView grid = (GridView)list.findViewById(R.id.projectsGrid);
      // The grid is filled asynchronously, so clicking before both projects appear would hit an
      // empty adapter.
      AppDriver.await("project grid", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
      // The position doubles as the item id, which is enough for the list's click handler here.
      grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
      return AppDriver.follow(list, ProjectDetailActivity.class);
   }

   /** Alice picks the second project: its detail shows title, description and targets; opening it returns home showing it, its target images saved. */
   @Test
   public void pickSecondProjectAndOpenIt() {
      ProjectDetailActivity detail = openDetail(HomeLoginTest.login("alice", "alice-pass"), 1);
      final View open = detail.findViewById(R.id.button1);
      // The open button only turns visible once the targets have loaded, so text read earlier
      // could lack them.
      AppDriver.await("project targets", () -> open.getVisibility() == View.VISIBLE);
      String screen = AppDriver.screenText(detail.getWindow().getDecorView());
      assertTrue(screen, screen.contains("Bridges by the river") && screen.contains("Stone bridges of Nagasaki"));
      assertEquals(2, ((GridView)detail.findViewById(R.id.gridView1)).getAdapter().getCount());

      open.performClick();
      HomeActivity home = AppDriver.awaitStart(detail, HomeActivity.class);
      screen = AppDriver.screenText(home.getWindow().getDecorView());
      assertTrue(screen, screen.contains("Bridges by the river"));
      MemoryHuntingApplication app = home.app;
      // After opening, app.photos holds p2's two targets, and each non-empty thumbnail file shows
      // it was downloaded.
      assertEquals("p2", app.currentProject.id);
      assertEquals(2, app.photos.size());
      for(Object item : app.photos) {
         assertTrue(new File(((ArchiveItem)item).localThumbFileName).length() > 0);
      }
   }

   /** A session the server dropped (set_project.pl 403) sends the detail screen home with sessionTimeout. */
   @Test
   public void droppedSessionSendsDetailHome() {
      HomeActivity home = HomeLoginTest.login("alice", "alice-pass");
      // Resetting after login leaves the app holding a session id the server no longer accepts, so
      // the detail screen's request is refused.
      StubServer.reset();
      Intent show = new Intent(home, ProjectDetailActivity.class).putExtra("projectID", "p2");
      final ProjectDetailActivity detail = Robolectric.buildActivity(ProjectDetailActivity.class, show).setup().get();
      // A one-element array lets the lambda store the intent it polls for, since it cannot assign
      // a local variable.
      final Intent[] started = new Intent[1];
      AppDriver.await("home", () -> (started[0] = shadowOf(detail).getNextStartedActivity()) != null);
      assertEquals(HomeActivity.class.getName(), started[0].getComponent().getClassName());
      assertTrue(started[0].getBooleanExtra("sessionTimeout", false));
      assertTrue(detail.isFinishing());
   }

   /** The open detail screen brought forward for another project (as the list's REORDER_TO_FRONT does) shows that project. */
   @Test
   public void detailBroughtForwardShowsTheNewProject() {
      HomeActivity home = HomeLoginTest.login("alice", "alice-pass");
      ActivityController<ProjectDetailActivity> controller = Robolectric.buildActivity(ProjectDetailActivity.class,
            new Intent(home, ProjectDetailActivity.class).putExtra("projectID", "p1")).setup();
      final ProjectDetailActivity detail = controller.get();
      final GridView grid = (GridView)detail.findViewById(R.id.gridView1);
      // p1 has 4 targets and p2 has 2, so the grid's count tells which project the same screen is
      // showing.
      AppDriver.await("p1's targets", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
      // Pause, new intent and resume replay the lifecycle of reusing a running activity, so the
      // same grid object must reload rather than a new screen being built.
      controller.pause().newIntent(new Intent(home, ProjectDetailActivity.class).putExtra("projectID", "p2")).resume();
      AppDriver.await("p2's targets", () -> grid.getAdapter().getCount() == 2);
      String screen = AppDriver.screenText(detail.getWindow().getDecorView());
      assertTrue(screen, screen.contains("Bridges by the river"));
   }

   /** Targets whose images are already on the device: opening the project needs no download and returns home. */
   @Test
   public void openProjectWhoseImagesAreAlreadySaved() throws Exception {
      ProjectDetailActivity detail = openDetail(HomeLoginTest.login("alice", "alice-pass"), 1);
      final View open = detail.findViewById(R.id.button1);
      AppDriver.await("project targets", () -> open.getVisibility() == View.VISIBLE);
      for(Object item : detail.app.cachedTargets) {
         File saved = new File(((ArchiveItem)item).localThumbFileName);
         // The parent directories are created first so the write does not fail on a fresh device
         // directory.
         saved.getParentFile().mkdirs();
         Files.write(saved.toPath(), OnlineTest.jpeg());
      }
      open.performClick();
      HomeActivity home = AppDriver.awaitStart(detail, HomeActivity.class);
      // Reaching home with p2 current shows the open flow completes even when there is nothing
      // left to download.
      assertEquals("p2", home.app.currentProject.id);
   }
}
