package jp.ac.renvarix.dsr.cias.hunting2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Drives the app under Robolectric: runs the main looper while the stand-in server answers, and follows started activities. */
public final class AppDriver {
   private AppDriver() {
   }

   /** Runs the main looper until the condition holds; network and image threads answer meanwhile. */
   public static void await(String what, Callable<Boolean> condition) {
      // The limit is 30 seconds of wall-clock time, not looper time.
      long end = System.currentTimeMillis() + 30000;
      try {
         // A condition that already holds skips the loop. Only the final idle below then runs.
         while(!condition.call()) {
            // the looper's clock moves with the real one, so delayed posts (image batches) run too
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // fail() throws an AssertionError, which the catch below rethrows unchanged so the
            // message reaches the test report.
            if(System.currentTimeMillis() > end) {
               fail("timed out waiting for " + what);
            }
            // The sleep lets background threads make progress between polls.
            Thread.sleep(20);
         }
      } catch(RuntimeException | AssertionError e) {
         throw e;
      } catch(Exception e) {
         // Checked exceptions from condition.call() are wrapped so callers need no throws clause.
         throw new RuntimeException(e);
      }
      // This runs whatever the condition's last state change posted without delay.
      shadowOf(Looper.getMainLooper()).idle();
   }

   /** The activity that {@code from} started last, created and resumed as the system would. */
   public static <T extends Activity> T follow(Activity from, Class<T> expected) {
      // getNextStartedActivity removes the intent it returns. A second call gives the next started
      // activity or null.
      Intent intent = shadowOf(from).getNextStartedActivity();
      assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
      assertEquals(expected.getName(), intent.getComponent().getClassName());
      // setup() takes the activity through create, start and resume with the started intent, so it
      // sees the same extras.
      return Robolectric.buildActivity(expected, intent).setup().get();
   }

   /** Waits until {@code from} starts an activity, then follows it. */
   public static <T extends Activity> T awaitStart(final Activity from, Class<T> expected) {
      final Intent[] started = new Intent[1];
      await(expected.getSimpleName() + " to start", new Callable<Boolean>() {
         @Override public Boolean call() {
            // Each poll consumes one started intent. The first activity started after the call is
            // the one checked below.
            started[0] = shadowOf(from).getNextStartedActivity();
            return started[0] != null;
         }
      });
      assertEquals(expected.getName(), started[0].getComponent().getClassName());
      return Robolectric.buildActivity(expected, started[0]).setup().get();
   }

   /** Text of the latest toast, or null. */
   public static String lastToast() {
      return ShadowToast.getTextOfLatestToast();
   }

   /** The visible texts of a view tree, one per line, as a person would read the screen. */
   public static String screenText(View view) {
      StringBuilder out = new StringBuilder();
      collect(view, out);
      return out.toString();
   }

   private static void collect(View view, StringBuilder out) {
      // INVISIBLE and GONE both hide the whole subtree, children included.
      if(view.getVisibility() != View.VISIBLE) {
         return;
      }
      // Empty texts are skipped. Buttons and check boxes are TextViews and are included, for
      // example "Button: Log in".
      if(view instanceof TextView && ((TextView)view).getText().length() > 0) {
         out.append(view.getClass().getSimpleName()).append(": ").append(((TextView)view).getText()).append('\n');
      }
      if(view instanceof ViewGroup) {
         ViewGroup group = (ViewGroup)view;
         for(int i = 0; i < group.getChildCount(); ++i) {
            collect(group.getChildAt(i), out);
         }
      }
   }
}
