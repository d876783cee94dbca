package jp.ac.renvarix.dsr.cias.hunting2.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.Callable;

import jp.ac.renvarix.dsr.cias.hunting2.AppDriver;
import jp.ac.renvarix.dsr.cias.hunting2.MemoryHuntingApplication;
import jp.ac.renvarix.dsr.cias.hunting2.R;
import jp.ac.renvarix.dsr.cias.hunting2.model.ArchiveItem;
import stubserver.StubServer;

/** Job: home, login, logout, session timeout and guest, from the launcher against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeLoginTest {
   @Before
   public void server() {
      org.robolectric.shadows.ShadowLog.stream = System.out;
      StubServer.start();
      StubServer.reset();
   }

   /** Logs in from the launcher through the login screen; returns the login screen after its click. */
   static LoginActivity submitLogin(String name, String password) {
      HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
      home.findViewById(R.id.button1).performClick();
      LoginActivity login = AppDriver.follow(home, LoginActivity.class);
      ((EditText)login.findViewById(R.id.editTextUsername)).setText(name);
      ((EditText)login.findViewById(R.id.editTextPassword)).setText(password);
      login.findViewById(R.id.button1).performClick();
      return login;
   }

   /** Logs in as a seeded user with a working project and returns the home screen it ends on. */
   public static HomeActivity login(String name, String password) {
      return AppDriver.awaitStart(submitLogin(name, password), HomeActivity.class);
   }

   @Test
   public void loginShowsUserAndProjectWithTargetsSavedOffline() {
      HomeActivity home = login("alice", "alice-pass");
      String screen = AppDriver.screenText(home.getWindow().getDecorView());
      assertTrue(screen, screen.contains("Alice"));
      assertTrue(screen, screen.contains("Harbour town, then and now"));
      MemoryHuntingApplication app = home.app;
      assertEquals(4, app.photos.size());
      for(Object item : app.photos) {
         assertTrue(new File(((ArchiveItem)item).localThumbFileName).length() > 0);
      }
      // the password is stored encrypted and still gives the image key back
      assertTrue(!"alice-pass".equals(app.userInfo.password));
      assertEquals("alice:alice-pass", new String(android.util.Base64.decode(app.userKey, 0)));
   }

   @Test
   public void wrongPasswordKeepsTheUserLoggedOut() {
      final LoginActivity login = submitLogin("alice", "wrong");
      AppDriver.await("login failure", new Callable<Boolean>() {
         @Override public Boolean call() {
            return login.getString(R.string.login_failure).equals(AppDriver.lastToast());
         }
      });
      assertNull(((MemoryHuntingApplication)login.getApplication()).sessionId);
   }
}
