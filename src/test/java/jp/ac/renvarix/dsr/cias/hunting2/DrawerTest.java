package jp.ac.renvarix.dsr.cias.hunting2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.concurrent.Callable;

import jp.ac.renvarix.dsr.cias.hunting2.home.HomeActivity;
import jp.ac.renvarix.dsr.cias.hunting2.home.HomeLoginTest;
import jp.ac.renvarix.dsr.cias.hunting2.model.User;
import jp.ac.renvarix.dsr.cias.hunting2.online.ProjectOnlineActivity;
import jp.ac.renvarix.dsr.cias.hunting2.result.AsyncImageListAdapter;
import jp.ac.renvarix.dsr.cias.hunting2.result.ResultListActivity;
import jp.ac.renvarix.dsr.cias.hunting2.target.TargetListActivity;
import jp.ac.renvarix.dsr.cias.hunting2.target.detail.DisplayIngPhotoActivity;
import stubserver.StubServer;

/** Job: the navigation drawer of the lists and viewers, offline mode, settings, about and help (J17, J18, J20). */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
   /**
    * Resetting before every test keeps server state from earlier tests out of this one.
    */
   @Before
   public void server() {
      StubServer.start();
      StubServer.reset();
   }

   /** Logs alice in and opens her result list from home. */
   static ResultListActivity resultList() {
      HomeActivity home = HomeLoginTest.login("alice", "alice-pass");
      home.findViewById(R.id.resultsButton).performClick();
      return AppDriver.follow(home, ResultListActivity.class);
   }

   /** Logs alice in, opens the target list and taps the grid's second target. */
   static DisplayIngPhotoActivity targetViewer() {
      HomeActivity home = HomeLoginTest.login("alice", "alice-pass");
      home.findViewById(R.id.targetsButton).performClick();
      TargetListActivity targets = AppDriver.follow(home, TargetListActivity.class);
      ((GridView)targets.findViewById(R.id.ingGrid)).performItemClick(null, 1, 0);
      return AppDriver.follow(targets, DisplayIngPhotoActivity.class);
   }

   /** The drawer position of the row with this item id. */
   static int row(Activity screen, int id) {
      // Rows are found by NavigationItem id, not by position. Ids used below: 1 home, 2 targets, 3
      // results, 4 online, 5 offline, 6 settings, 7 about, 8 help, 9 account.
      ListAdapter rows = ((ListView)screen.findViewById(R.id.left_drawer)).getAdapter();
      for(int i = 0; i < rows.getCount(); ++i) {
         if(((NavigationItem)rows.getItem(i)).id == id) {
            return i;
         }
      }
      throw new AssertionError("no drawer row " + id);
   }

   /** Whether a tap on the drawer row with this item id reaches the click listener. */
   static boolean choosable(Activity screen, int id) {
      // A disabled row is one the ListView ignores on a real tap.
      return ((ListView)screen.findViewById(R.id.left_drawer)).getAdapter().isEnabled(row(screen, id));
   }

   /** Taps the drawer row with this item id (it must be choosable) and returns the row view. */
   static View tap(Activity screen, int id) {
      ListView drawer = (ListView)screen.findViewById(R.id.left_drawer);
      int position = row(screen, id);
      // performItemClick reaches the listener even for disabled rows, so this assert keeps the
      // helper honest.
      assertTrue("drawer row " + id + " can't be chosen", drawer.getAdapter().isEnabled(position));
      // The row view is built fresh from the adapter, not taken from the screen. It is handed to
      // the listener so the caller can read the row's check box after the click.
      View view = drawer.getAdapter().getView(position, null, drawer);
      drawer.performItemClick(view, position, drawer.getAdapter().getItemId(position));
      return view;
   }

   /** Taps the action bar's home button and draws frames until the drawer has slid open or shut. */
   static void toggleDrawer(final Activity screen, final boolean open) {
      // The home button toggles the drawer. The drawer then animates, so its state only changes
      // after frames are drawn.
      screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
      AppDriver.await("drawer open=" + open, new Callable<Boolean>() {
         @Override public Boolean call() {
            // Drawing the decor view into an off-screen 480x800 bitmap gives the slide animation
            // its frames.
            screen.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
            return MemoryHuntingApplication.drawerLayout.isDrawerOpen(MemoryHuntingApplication.leftDrawer) == open;
         }
      });
   }

   static boolean fullscreen(Activity screen) {
      return (screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
   }

   /** The drawer opens from the action bar with the project in the title; each row opens its screen or the about/help page. */
   @Test
   public void drawerOpensEachScreenAndPage() {
      ResultListActivity results = resultList();
      toggleDrawer(results, true);
      // The title carries the project name only while the drawer is open.
      assertEquals("Memory Hunting - Harbour town, then and now", results.getActionBar().getTitle());
      toggleDrawer(results, false);
      assertEquals("Memory Hunting", results.getActionBar().getTitle());

      tap(results, 1);
      HomeActivity home = AppDriver.follow(results, HomeActivity.class);
      // A fresh session, so home is not asked to log out.
      assertFalse(home.getIntent().getBooleanExtra("sessionTimeout", false));
      // Leaving by a drawer row finishes the screen it was chosen on.
      assertTrue(results.isFinishing());
      home.findViewById(R.id.resultsButton).performClick();
      results = AppDriver.follow(home, ResultListActivity.class);
      tap(results, 2);
      TargetListActivity targets = AppDriver.follow(results, TargetListActivity.class);
      assertTrue(results.isFinishing());
      tap(targets, 3);
      results = AppDriver.follow(targets, ResultListActivity.class);
      tap(results, 4);
      AppDriver.follow(results, ProjectOnlineActivity.class);

      tap(results, 6);
      AppDriver.follow(results, MemoHunPreferencesActivity.class);
      tap(results, 7);
      // About and help open an ACTION_VIEW intent for a web page, not an activity of the app.
      Intent about = shadowOf(results).getNextStartedActivity();
      assertEquals(Intent.ACTION_VIEW, about.getAction());
      assertEquals("http://docs.example/memory-hunting/index.html", about.getDataString());
      tap(results, 8);
      assertEquals("http://docs.example/memory-hunting/help/index.html", shadowOf(results).getNextStartedActivity().getDataString());
   }

   /** The offline checkbox is kept, restarts the list offline, trims home and the target list, and outlives an app restart. */
   @Test
   public void offlineModeRestartsTheScreenAndSurvivesAppRestart() {
      ResultListActivity results = resultList();
      MemoryHuntingApplication app = (MemoryHuntingApplication)results.getApplication();
      // The check box is read from the row view passed to the click, after the click changed it.
      CheckBox box = (CheckBox)tap(results, 5).findViewById(R.id.checkBox1);
      assertTrue(box.isChecked());
      assertTrue(app.preferences.getBoolean("offline_mode", false));
      // Turning offline on restarts the current screen: it finishes and starts again.
      assertTrue(results.isFinishing());
      results = AppDriver.follow(results, ResultListActivity.class);
      // Offline, the result list uses AsyncImageListAdapter.
      assertTrue(((ExpandableListView)results.findViewById(R.id.exIngList)).getExpandableListAdapter() instanceof AsyncImageListAdapter);

      tap(results, 2);
      TargetListActivity targets = AppDriver.follow(results, TargetListActivity.class);
      TabHost tabs = (TabHost)targets.findViewById(android.R.id.tabhost);
      // Asking for the map tab offline leaves the grid tab current.
      tabs.setCurrentTabByTag("map");
      assertEquals("no map tab offline", "grid", tabs.getCurrentTabTag());

      // a new process: the static flag is gone and the application loads its state again
      MemoryHuntingApplication.offlineMode = false;
      // onCreate reloads offline mode from the saved preferences.
      app.onCreate();
      assertTrue(MemoryHuntingApplication.isOfflineMode());
      HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
      // Offline home keeps the targets button but hides online, select and logout.
      assertEquals(View.VISIBLE, home.findViewById(R.id.targetsButton).getVisibility());
      assertEquals(View.INVISIBLE, home.findViewById(R.id.onlineButton).getVisibility());
      assertEquals(View.INVISIBLE, home.findViewById(R.id.selectButton).getVisibility());
      assertEquals(View.INVISIBLE, home.findViewById(R.id.logoutButton).getVisibility());
   }

   /** Offline mode toggled in the target viewer restarts it on the photo shown. */
   @Test
   public void offlineInTheViewerKeepsThePhotoShown() {
      DisplayIngPhotoActivity viewer = targetViewer();
      ViewPager pager = (ViewPager)viewer.findViewById(R.id.pager);
      assertEquals(1, pager.getCurrentItem());
      // Moving to page 2 first shows that the restart carries the shown page and not the opening
      // one.
      pager.setCurrentItem(2);
      tap(viewer, 5);
      assertTrue(viewer.isFinishing());
      viewer = AppDriver.follow(viewer, DisplayIngPhotoActivity.class);
      assertEquals(2, ((ViewPager)viewer.findViewById(R.id.pager)).getCurrentItem());
      assertTrue(MemoryHuntingApplication.isOfflineMode());
   }

   /** Offline mode toggled on the single-target map closes it instead of restarting it. */
   @Test
   public void offlineOnTheSingleTargetMapClosesIt() {
      DisplayIngPhotoActivity viewer = targetViewer();
      viewer.onOptionsItemSelected(new RoboMenuItem(R.id.map));
      TargetListActivity map = AppDriver.follow(viewer, TargetListActivity.class);
      // The map opened from the viewer runs in single-target mode.
      assertTrue(map.singleIngMode);
      tap(map, 5);
      assertTrue(map.isFinishing());
      // No restart: nothing is started after the finish.
      assertNull(shadowOf(map).getNextStartedActivity());
      assertTrue(MemoryHuntingApplication.isOfflineMode());
   }

   /** Settings opens from the drawer; the status-bar switch clears fullscreen at once and on later screens, update order resets positions. */
   @Test
   public void settingsSwitchesChangeWhatTheScreensDo() {
      ResultListActivity results = resultList();
      MemoryHuntingApplication app = (MemoryHuntingApplication)results.getApplication();
      tap(results, 6);
      MemoHunPreferencesActivity settings = AppDriver.follow(results, MemoHunPreferencesActivity.class);
      PreferenceFragment fragment = (PreferenceFragment)settings.getFragmentManager().findFragmentById(android.R.id.content);
      // Screens start fullscreen while the status-bar setting is off.
      assertTrue(fullscreen(settings));

      ((CheckBoxPreference)fragment.findPreference(settings.getString(R.string.sp_statusbar))).setChecked(true);
      assertFalse(fullscreen(settings));
      // A non-default position makes the reset to -1 visible.
      app.targetPosition = 3;
      ((CheckBoxPreference)fragment.findPreference(settings.getString(R.string.sp_updateorder))).setChecked(true);
      assertEquals(-1, app.targetPosition);

      // A screen built after the change also leaves fullscreen off.
      assertFalse(fullscreen(Robolectric.buildActivity(HomeActivity.class).setup().get()));
   }

   /** Rows a tap can't choose: the current screen, the account row (with the user's name), Online offline, the checkbox on the online screen. */
   @Test
   public void rowsThatCannotBeChosen() {
      ResultListActivity results = resultList();
      assertFalse(choosable(results, 3));
      assertFalse(choosable(results, 9));
      // The child index equals the adapter position only while the drawer list is unscrolled.
      assertTrue(AppDriver.screenText(((ListView)results.findViewById(R.id.left_drawer)).getChildAt(row(results, 9))).contains("Alice"));
      tap(results, 4);
      ProjectOnlineActivity online = AppDriver.follow(results, ProjectOnlineActivity.class);
      assertFalse(choosable(online, 4));
      assertFalse(choosable(online, 5));

      // Setting the static flag is enough for screens built afterwards to see offline mode.
      MemoryHuntingApplication.offlineMode = true;
      results = Robolectric.buildActivity(ResultListActivity.class).setup().get();
      assertFalse(choosable(results, 4));
   }

   /** Home from the drawer after the session expired asks home to log out, but not while offline. */
   @Test
   public void homeAfterSessionExpiryAsksForLogoutOnlyOnline() throws Exception {
      ResultListActivity results = resultList();
      MemoryHuntingApplication app = (MemoryHuntingApplication)results.getApplication();
      // loggedin_at 0 makes the session count as expired.
      app.userInfo = new User(new JSONObject().put("screen_name", "Alice").put("loggedin_at", 0L));
      tap(results, 1);
      assertTrue(shadowOf(results).getNextStartedActivity().getBooleanExtra("sessionTimeout", false));
      // Offline, the same expired session no longer asks home to log out.
      MemoryHuntingApplication.offlineMode = true;
      tap(results, 1);
      assertFalse(shadowOf(results).getNextStartedActivity().getBooleanExtra("sessionTimeout", false));
   }
}
