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

import java.io.File;

import jp.ac.renvarix.dsr.cias.hunting2.AppDriver;
import jp.ac.renvarix.dsr.cias.hunting2.MemoryHuntingApplication;
import jp.ac.renvarix.dsr.cias.hunting2.model.ArchiveItem;
import jp.ac.renvarix.dsr.cias.hunting2.R;
import stubserver.StubServer;

/** Job: choose, view and open a project, from home's select button against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ProjectTest {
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
      AppDriver.await("project grid", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
      grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
      return AppDriver.follow(list, ProjectDetailActivity.class);
   }

   /** Alice picks the second project: its detail shows title, description and targets; opening it returns home showing it, its target images saved. */
   @Test
   public void pickSecondProjectAndOpenIt() {
      ProjectDetailActivity detail = openDetail(HomeLoginTest.login("alice", "alice-pass"), 1);
      final View open = detail.findViewById(R.id.button1);
      AppDriver.await("project targets", () -> open.getVisibility() == View.VISIBLE);
      String screen = AppDriver.screenText(detail.getWindow().getDecorView());
      assertTrue(screen, screen.contains("Bridges by the river") && screen.contains("Stone bridges of Nagasaki"));
      assertEquals(2, ((GridView)detail.findViewById(R.id.gridView1)).getAdapter().getCount());

      open.performClick();
      HomeActivity home = AppDriver.awaitStart(detail, HomeActivity.class);
      screen = AppDriver.screenText(home.getWindow().getDecorView());
      assertTrue(screen, screen.contains("Bridges by the river"));
      MemoryHuntingApplication app = home.app;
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
      StubServer.reset();
      Intent show = new Intent(home, ProjectDetailActivity.class).putExtra("projectID", "p2");
      final ProjectDetailActivity detail = Robolectric.buildActivity(ProjectDetailActivity.class, show).setup().get();
      final Intent[] started = new Intent[1];
      AppDriver.await("home", () -> (started[0] = shadowOf(detail).getNextStartedActivity()) != null);
      assertEquals(HomeActivity.class.getName(), started[0].getComponent().getClassName());
      assertTrue(started[0].getBooleanExtra("sessionTimeout", false));
      assertTrue(detail.isFinishing());
   }
}
