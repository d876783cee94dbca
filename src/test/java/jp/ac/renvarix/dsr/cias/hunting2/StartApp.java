package jp.ac.renvarix.dsr.cias.hunting2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.ac.renvarix.dsr.cias.hunting2.home.HomeActivity;
import stubserver.StubServer;

/**
 * The README's start command (mvn test -Dtest=StartApp): starts the stand-in server, launches the
 * launcher activity in Robolectric, the host that loads the app here, and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
   @Test
   public void start() {
      // Start the server first, because setup() runs the launcher through create, start and resume
      // before anything is printed.
      StubServer.start();
      HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
      System.out.println("== " + home.getClass().getSimpleName());
      // Prints the text of the whole decor view, so the action bar is included as well as the
      // content view.
      System.out.print(AppDriver.screenText(home.getWindow().getDecorView()));
   }
}
