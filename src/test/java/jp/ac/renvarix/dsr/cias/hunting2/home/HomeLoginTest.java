package jp.ac.renvarix.dsr.cias.hunting2.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.Callable;

import app.ui.res.ViewIds;
import jp.ac.renvarix.dsr.cias.hunting2.AppDriver;
import jp.ac.renvarix.dsr.cias.hunting2.MemoHunPreferencesActivity;
import jp.ac.renvarix.dsr.cias.hunting2.MemoryHuntingApplication;
import jp.ac.renvarix.dsr.cias.hunting2.R;
import jp.ac.renvarix.dsr.cias.hunting2.model.ArchiveItem;
import jp.ac.renvarix.dsr.cias.hunting2.photo.ResultStatus;
import stubserver.StubServer;

/** Job: home, login, logout, session timeout and guest, from the launcher against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeLoginTest {
   @Before
   public void server() {
      // Every test calls start; reset then returns the server to its seeded users and projects and
      // forgets every session.
      StubServer.start();
      StubServer.reset();
   }

   /** Logs in from the launcher through the login screen; returns the login screen after its click. */
   static LoginActivity submitLogin(String name, String password) {
      HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
      // While logged out, button1 on home is the login button; button2 is guest.
      home.findViewById(R.id.button1).performClick();
      LoginActivity login = AppDriver.follow(home, LoginActivity.class);
      ((EditText)login.findViewById(R.id.editTextUsername)).setText(name);
      ((EditText)login.findViewById(R.id.editTextPassword)).setText(password);
      // The login answer arrives later; callers wait for its outcome instead of reading state
      // here.
      login.findViewById(R.id.button1).performClick();
      return login;
   }

   /** Logs in as a seeded user with a working project and returns the home screen it ends on. */
   public static HomeActivity login(String name, String password) {
      // Only a user with a working project ends on home. Carol goes to the project list, so her
      // tests use submitLogin.
      return AppDriver.awaitStart(submitLogin(name, password), HomeActivity.class);
   }

   @Test
   public void loginShowsUserAndProjectWithTargetsSavedOffline() {
      HomeActivity home = login("alice", "alice-pass");
      String screen = AppDriver.screenText(home.getWindow().getDecorView());
      assertTrue(screen, screen.contains("Alice"));
      assertTrue(screen, screen.contains("Harbour town, then and now"));
      MemoryHuntingApplication app = home.app;
      // Alice's working project has 4 targets, and each thumbnail must already be saved,
      // non-empty, once home shows.
      assertEquals(4, app.photos.size());
      for(Object item : app.photos) {
         assertTrue(new File(((ArchiveItem)item).localThumbFileName).length() > 0);
      }
      // the password is stored encrypted and still gives the image key back
      assertTrue(!"alice-pass".equals(app.userInfo.password));
      // Decoded with flags 0 (Base64.DEFAULT), userKey is "name:password".
      assertEquals("alice:alice-pass", new String(android.util.Base64.decode(app.userKey, 0)));
   }

   @Test
   public void wrongPasswordKeepsTheUserLoggedOut() {
      final LoginActivity login = submitLogin("alice", "wrong");
      // The failure toast follows the server's answer, so the test polls for it rather than
      // asserting at once.
      AppDriver.await("login failure", new Callable<Boolean>() {
         @Override public Boolean call() {
            return login.getString(R.string.login_failure).equals(AppDriver.lastToast());
         }
      });
      // A failed login leaves no session id.
      assertNull(((MemoryHuntingApplication)login.getApplication()).sessionId);
   }

   /** Clicks logout on the home screen and answers the confirmation dialog with the given button. */
   static void answerLogout(HomeActivity home, int button) {
      home.findViewById(R.id.logoutButton).performClick();
      // Idle the main looper so the dialog fragment is committed before it is looked up by tag.
      shadowOf(Looper.getMainLooper()).idle();
      DialogFragment dialog = (DialogFragment)home.getSupportFragmentManager().findFragmentByTag("simple_dialog");
      // The button ids come from the dialog library's ViewIds and live in the dialog's view, not
      // the activity's.
      dialog.getDialog().findViewById(button).performClick();
   }

   /** Logout asks first: No keeps the session; Yes ends it locally (login buttons again) and on the server. */
   @Test
   public void logoutAsksAndYesEndsTheSession() {
      final HomeActivity home = login("alice", "alice-pass");
      final MemoryHuntingApplication app = home.app;
      final String session = app.sessionId;
      answerLogout(home, ViewIds.sdl__negative_button);
      // progressDialog stays null until a logout actually begins, so null here shows No started
      // none.
      assertNull("No started a logout", home.progressDialog);
      assertEquals(session, app.sessionId);
      answerLogout(home, ViewIds.sdl__positive_button);
      // Logout finishes in the background; a null sessionId marks that it is done.
      AppDriver.await("logout", () -> app.sessionId == null);
      assertEquals(home.getString(R.string.loggedout), AppDriver.lastToast());
      assertNull(app.userInfo);
      assertNotNull("home shows login and guest again", home.findViewById(R.id.button2));
      // the server no longer knows the old session
      final int[] answer = new int[1];
      // Putting the old id back makes the next request send it; FORBIDDEN shows the logout reached
      // the server too.
      app.sessionId = session;
      app.fetchProjects(home, (status, type) -> answer[0] = status);
      // answer[0] starts at 0, so this wait needs every status the callback delivers to be
      // non-zero.
      AppDriver.await("get_projects answer", () -> answer[0] != 0);
      assertEquals(ResultStatus.FORBIDDEN, answer[0]);
   }

   /** A user without a working project (carol) is taken from login to the project list, logged in without a project. */
   @Test
   public void loginWithoutWorkingProjectOpensTheProjectList() {
      LoginActivity login = submitLogin("carol", "carol-pass");
      ProjectListActivity list = AppDriver.awaitStart(login, ProjectListActivity.class);
      // The login screen finishes itself when it moves on to the project list.
      assertTrue(login.isFinishing());
      assertNotNull(login.app.sessionId);
      assertNull(login.app.currentProject);
      final GridView grid = (GridView)list.findViewById(R.id.projectsGrid);
      // The grid's adapter is set later; carol sees 2 projects.
      AppDriver.await("project grid", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
   }

   /** A session the server dropped (403 from get_projects.pl) sends the project list home with sessionTimeout, where the forced logout runs once. */
   @Test
   public void droppedSessionSendsHomeWhichLogsOutOnce() {
      final LoginActivity login = submitLogin("carol", "carol-pass");
      // Wait only until the start is recorded. The reset below must come before the list is built,
      // so its get_projects.pl call carries a session the server has forgotten.
      AppDriver.await("project list to start", () -> shadowOf(login).peekNextStartedActivity() != null);
      StubServer.reset();
      ProjectListActivity list = AppDriver.follow(login, ProjectListActivity.class);
      final HomeActivity home = AppDriver.awaitStart(list, HomeActivity.class);
      AppDriver.await("forced logout", () -> home.app.sessionId == null);
      assertEquals(home.getString(R.string.session_timeout_loggedout), AppDriver.lastToast());
      // LogoutCallback resumes the screen again; that resume starts no second logout (whose dialog would show)
      assertFalse(home.progressDialog.isShowing());
   }

   /** Logged out, the guest button opens the settings screen, and the login screen's cancel closes it. */
   @Test
   public void guestOpensSettingsAndCancelClosesLogin() {
      HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
      home.findViewById(R.id.button2).performClick();
      AppDriver.follow(home, MemoHunPreferencesActivity.class);
      // Guest does not log in, so button1 is still the login button.
      home.findViewById(R.id.button1).performClick();
      LoginActivity login = AppDriver.follow(home, LoginActivity.class);
      // On the login screen, button2 is cancel.
      login.findViewById(R.id.button2).performClick();
      assertTrue(login.isFinishing());
   }
}
