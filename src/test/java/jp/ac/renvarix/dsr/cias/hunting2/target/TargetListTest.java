package jp.ac.renvarix.dsr.cias.hunting2.target;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.Marker;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import jp.ac.renvarix.dsr.cias.hunting2.AppDriver;
import jp.ac.renvarix.dsr.cias.hunting2.MemoryHuntingApplication;
import jp.ac.renvarix.dsr.cias.hunting2.R;
import jp.ac.renvarix.dsr.cias.hunting2.home.HomeActivity;
import jp.ac.renvarix.dsr.cias.hunting2.home.HomeLoginTest;
import jp.ac.renvarix.dsr.cias.hunting2.model.ArchiveItem;
import jp.ac.renvarix.dsr.cias.hunting2.photo.RequestDrawable;
import jp.ac.renvarix.dsr.cias.hunting2.target.camera.CameraActivity;
import jp.ac.renvarix.dsr.cias.hunting2.target.detail.DisplayIngPhotoActivity;
import stubserver.StubServer;

/** Job: browse targets (grid, list, map), favourites, distance sort, old-map layers, target viewer. */
@RunWith(RobolectricTestRunner.class)
public class TargetListTest {
   /**
    * This is the list's order with no sort or filter. The tests compare against it before and
    * after the distance sort.
    */
   static final List<String> SEED_ORDER = Arrays.asList("Harbour warehouse", "Hillside church", "Tram street corner", "Old public hall");

   @Before
   public void server() {
      StubServer.start();
      StubServer.reset();
   }

   /** Logs in as alice and opens the target list from home's targets button. */
   static ActivityController<TargetListActivity> openTargets() {
      HomeActivity home = HomeLoginTest.login("alice", "alice-pass");
      home.findViewById(R.id.targetsButton).performClick();
      Intent intent = shadowOf(home).getNextStartedActivity();
      assertEquals(TargetListActivity.class.getName(), intent.getComponent().getClassName());
      return Robolectric.buildActivity(TargetListActivity.class, intent).setup();
   }

   /** Switches to the tab and lets its fragment start. */
   static void showTab(TargetListActivity targets, String tag) {
      targets.tabHost.setCurrentTabByTag(tag);
      // Switching tabs commits the fragment through the main looper, so the looper is idled before
      // the tab's views are read.
      shadowOf(Looper.getMainLooper()).idle();
   }

   /** The titles the list tab shows, top to bottom. */
   static List<String> listed(TargetListActivity targets) {
      ListView list = (ListView) targets.findViewById(R.id.listView1);
      List<String> titles = new ArrayList<String>();
      // This counts every adapter item, including rows scrolled out of view.
      for (int i = 0; i < list.getAdapter().getCount(); i++) {
         titles.add(((ArchiveItem) list.getAdapter().getItem(i)).title);
      }
      return titles;
   }

   /** The row of the list tab that shows that title. */
   static View row(TargetListActivity targets, String title) {
      // Only laid-out rows are children, so the looper is idled first. A title scrolled out of
      // view ends in the AssertionError below.
      shadowOf(Looper.getMainLooper()).idle();
      ListView list = (ListView) targets.findViewById(R.id.listView1);
      for (int i = 0; i < list.getChildCount(); i++) {
         View row = list.getChildAt(i);
         if (title.equals(((TextView) row.findViewById(R.id.titleText)).getText().toString())) {
            return row;
         }
      }
      throw new AssertionError("no row " + title + " in " + listed(targets));
   }

   /** Opens the map tab and waits for the project's old-map layer list and the app's markers. */
   static TargetMapFragment showMap(TargetListActivity targets) {
      showTab(targets, "map");
      final TargetMapFragment map = (TargetMapFragment) targets.fragmentManager.findFragmentByTag("map");
      AppDriver.await("old-map layers and markers", new Callable<Boolean>() {
         @Override public Boolean call() {
            // tileLayers stays null until the project's layer list arrives. The project has
            // exactly one layer, and markers appear only after clustering.
            return map.app.tileLayers != null && map.app.tileLayers.size() == 1 && !appMarkers(map).isEmpty();
         }
      });
      return map;
   }

   /** The markers of the map fragment's current clusters (single targets and groups). */
   static List<Marker> appMarkers(TargetMapFragment map) {
      // A copy is made because the cluster markers are added to the same list.
      List<Marker> markers = new ArrayList<Marker>(map.clusterManager.getMarkerCollection().getMarkers());
      markers.addAll(map.clusterManager.getClusterMarkerCollection().getMarkers());
      return markers;
   }

   static List<String> sortedTitles(List<Marker> markers) {
      List<String> titles = new ArrayList<String>();
      for (Marker marker : markers) {
         titles.add(marker.getTitle());
      }
      // Marker order depends on rendering, so titles are compared sorted.
      Collections.sort(titles);
      return titles;
   }

   /** The options menu as the activity builds it now. */
   static Menu optionsMenu(Activity activity) {
      shadowOf(Looper.getMainLooper()).idle();
      // A fresh RoboMenu each call reflects the current tab and state, not a menu built earlier.
      Menu menu = new RoboMenu(activity);
      activity.onCreateOptionsMenu(menu);
      return menu;
   }

   /** The entry of the map menu's old-map sub-menu. */
   static MenuItem oldMapItem(Activity targets, String name) {
      Menu menu = optionsMenu(targets);
      for (int i = 0; i < menu.size(); i++) {
         if (menu.getItem(i).hasSubMenu()) {
            Menu layers = menu.getItem(i).getSubMenu();
            // The only sub-menu must be the old-map one.
            assertEquals(targets.getString(R.string.display_old_map), menu.getItem(i).getTitle().toString());
            for (int j = 0; j < layers.size(); j++) {
               if (name.equals(layers.getItem(j).getTitle().toString())) {
                  return layers.getItem(j);
               }
            }
         }
      }
      throw new AssertionError("no old map " + name);
   }

   /**
    * This is shared by all tests and only ever increases, so every fed fix is newer than the last.
    */
   static long fixTime = System.currentTimeMillis();

   /** Feeds a GPS fix to the location listeners, as the device would. */
   static void feedLocation(Context context, double latitude, double longitude) {
      Location fix = new Location(LocationManager.GPS_PROVIDER);
      fix.setLatitude(latitude);
      fix.setLongitude(longitude);
      fixTime += 10000; // the listener asks for at most one fix each 5 s
      fix.setTime(fixTime);
      // Elapsed time is in nanoseconds, so 10000 ms becomes 10,000,000,000 ns.
      fix.setElapsedRealtimeNanos(fixTime * 1000000L);
      shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
      shadowOf(Looper.getMainLooper()).idle();
   }

   /** A new process: the application restores itself from the preferences on disk, then the target list opens. */
   static TargetListActivity restart(MemoryHuntingApplication app) {
      // Clearing the platform's shared-preferences cache forces the next read to load from disk,
      // as a new process would.
      ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(app.getClassLoader(), "android.app.ContextImpl"), "sSharedPrefsCache", null);
      app.onCreate();
      // The activity is built with no intent, as a launch after restart would be.
      return Robolectric.buildActivity(TargetListActivity.class).setup().get();
   }

   /** Clicks the favourite star of the list row showing that title. */
   static void star(TargetListActivity targets, String title) {
      row(targets, title).findViewById(R.id.checkBox1).performClick();
   }

   /** Every row of a list as it reads when scrolled through. */
   static String allRows(ListView list) {
      StringBuilder rows = new StringBuilder();
      for (int i = 0; i < list.getAdapter().getCount(); i++) {
         // getView with a null convertView renders every row, including those off screen.
         rows.append(AppDriver.screenText(list.getAdapter().getView(i, null, list)));
      }
      return rows.toString();
   }

   /** Grid, list and map tabs show the seeded targets; the map's info window opens the camera; a target opens its viewer with metadata, camera and map; Back goes home. */
   @Test
   public void browseTheTargetsAndViewOne() {
      final TargetListActivity targets = openTargets().get();

      // grid: a thumbnail per target from the server's m images
      final GridView grid = (GridView) targets.findViewById(R.id.ingGrid);
      assertEquals(4, grid.getAdapter().getCount());
      AppDriver.await("grid thumbnails", new Callable<Boolean>() {
         @Override public Boolean call() {
            for (int i = 0; i < grid.getChildCount(); i++) {
               Drawable d = ((ImageView) grid.getChildAt(i).findViewById(R.id.imageView1)).getDrawable();
               // A RequestDrawable still counts as not loaded, even though it is checked apart
               // from BitmapDrawable.
               if (!(d instanceof BitmapDrawable) || d instanceof RequestDrawable) {
                  return false;
               }
            }
            return grid.getChildCount() == 4;
         }
      });

      // list: title and description of each target
      showTab(targets, "list");
      assertEquals(SEED_ORDER, listed(targets));
      String screen = AppDriver.screenText(targets.getWindow().getDecorView());
      assertTrue(screen, screen.contains("Hillside church") && screen.contains("The church at the top of the slope."));

      // a target from the list opens the viewer: its photo, its metadata, the camera for it
      ((ListView) targets.findViewById(R.id.listView1)).performItemClick(row(targets, "Hillside church"), 1, 1);
      DisplayIngPhotoActivity viewer = AppDriver.follow(targets, DisplayIngPhotoActivity.class);
      shadowOf(viewer).clickMenuItem(R.id.metadata);
      final View page = page(viewer, "102");
      // The pager opens on the clicked target, item 1.
      assertEquals(1, ((ViewPager) viewer.findViewById(R.id.pager)).getCurrentItem());
      String metadata = allRows((ListView) page.findViewById(R.id.metadataView));
      assertTrue(metadata, metadata.contains("Hillside church") && metadata.contains("Unknown photographer") && metadata.contains("1929-09-15"));
      AppDriver.await("the target's photo", new Callable<Boolean>() {
         @Override public Boolean call() {
            return page.findViewById(R.id.progress_bar).getVisibility() == View.GONE;
         }
      });
      Drawable photo = ((ImageView) page.findViewById(R.id.image)).getDrawable();
      assertEquals(384, ((BitmapDrawable) photo).getBitmap().getWidth()); // the original, fitted into 384 x 420
      viewer.findViewById(R.id.button1).performClick();
      Intent camera = shadowOf(viewer).getNextStartedActivity();
      assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
      assertEquals("102", camera.getStringExtra("ingID"));
      // the viewer's map menu shows that one target with its info window open
      shadowOf(viewer).clickMenuItem(R.id.map);
      final TargetMapFragment single = (TargetMapFragment) AppDriver.follow(viewer, TargetListActivity.class).fragmentManager.findFragmentByTag("map");
      AppDriver.await("the target's info window", new Callable<Boolean>() {
         @Override public Boolean call() {
            for (Marker marker : appMarkers(single)) {
               // Only the marker whose info window is open has a view.
               if (marker.getInfoWindowView() != null) {
                  return AppDriver.screenText(marker.getInfoWindowView()).contains("Hillside church");
               }
            }
            return false;
         }
      });

      // map tab: the four targets make one group at the start zoom; its info window opens the camera for all four
      TargetMapFragment map = showMap(targets);
      List<Marker> markers = appMarkers(map);
      // At the start zoom the four targets form a single cluster, titled with the count followed
      // by the string.
      assertEquals(Collections.singletonList("4" + targets.getString(R.string.infowindow_multi_target)), sortedTitles(markers));
      markers.get(0).showInfoWindow();
      assertTrue(AppDriver.screenText(markers.get(0).getInfoWindowView()).contains("4 targets"));
      map.map.performInfoWindowClick(markers.get(0));
      camera = shadowOf(targets).getNextStartedActivity();
      assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
      // The id order in the extra is not fixed, so it is compared sorted.
      assertEquals(Arrays.asList("101", "102", "103", "104"), sorted(camera.getStringArrayListExtra("ingIDList")));
      // zoomed in, each target has its own marker
      map.map.moveCamera(CameraUpdateFactory.newLatLngZoom(map.app.currentProject.coverage.spatial.getCenter(), 17));
      shadowOf(Looper.getMainLooper()).idle();
      assertEquals(sorted(SEED_ORDER), sortedTitles(appMarkers(map)));

      // Back goes home
      targets.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
      assertEquals(HomeActivity.class.getName(), shadowOf(targets).getNextStartedActivity().getComponent().getClassName());
      assertTrue(targets.isFinishing());
   }

   /** Starring and un-starring a target change the favourite filter, and each change survives an app restart. */
   @Test
   public void favouritesAreSavedAndSurviveRestarts() {
      TargetListActivity targets = openTargets().get();
      MemoryHuntingApplication app = (MemoryHuntingApplication) targets.getApplication();
      showTab(targets, "list");
      star(targets, "Hillside church");
      shadowOf(targets).clickMenuItem(R.id.fav);
      assertEquals(Arrays.asList("Hillside church"), listed(targets));

      // The filter itself also survives: after restart it is still on without a click.
      targets = restart(app);
      assertEquals(Arrays.asList("Hillside church"), listed(targets));
      // This turns the filter off before starring, so the next restart starts unfiltered.
      shadowOf(targets).clickMenuItem(R.id.fav);
      star(targets, "Old public hall");

      targets = restart(app);
      shadowOf(targets).clickMenuItem(R.id.fav);
      assertEquals(Arrays.asList("Hillside church", "Old public hall"), listed(targets));
      // Clicking an existing star un-stars it. After restart the filter is still on and only the
      // hall remains.
      star(targets, "Hillside church");

      targets = restart(app);
      assertEquals(Arrays.asList("Old public hall"), listed(targets));
   }

   /** The distance sort orders the list by distance from the fix the location listener feeds, and re-sorts after a move when the setting asks for it. */
   @Test
   public void distanceSortFollowsTheCurrentLocation() {
      TargetListActivity targets = openTargets().get();
      MemoryHuntingApplication app = (MemoryHuntingApplication) targets.getApplication();
      showTab(targets, "list");
      // The fix sits at the public hall, so the hall sorts first.
      feedLocation(targets, 41.7650, 140.7105); // at the public hall
      assertTrue(optionsMenu(targets).findItem(R.id.sort).isVisible());
      shadowOf(targets).clickMenuItem(R.id.sort);
      assertEquals(Arrays.asList("Old public hall", "Hillside church", "Harbour warehouse", "Tram street corner"), listed(targets));
      // The distance is shown in whole metres with an "m" suffix.
      assertEquals("320m", ((TextView) row(targets, "Hillside church").findViewById(R.id.distance)).getText().toString());

      // With this setting on, a later fix re-sorts the list. Without it the order set at 519
      // stays.
      app.preferences.edit().putBoolean(app.getString(R.string.sp_updateorder), true).commit();
      feedLocation(targets, 41.7660, 140.7200); // at the tram corner
      assertEquals(Arrays.asList("Tram street corner", "Harbour warehouse", "Hillside church", "Old public hall"), listed(targets));

      // A second sort click returns to the seed order.
      shadowOf(targets).clickMenuItem(R.id.sort);
      assertEquals(SEED_ORDER, listed(targets));
   }

   /** A project's old-map layer is listed in the map menu, shown when chosen, kept in map_view_state and shown again after a restart; choosing it again hides it. */
   @Test
   public void oldMapChoiceIsKeptInMapViewState() throws Exception {
      ActivityController<TargetListActivity> controller = openTargets();
      TargetListActivity targets = controller.get();
      MemoryHuntingApplication app = (MemoryHuntingApplication) targets.getApplication();
      TargetMapFragment map = showMap(targets);
      MenuItem layer = oldMapItem(targets, "Town map 1930");
      assertFalse(layer.isChecked());
      // The item comes from a fresh RoboMenu, so it is handed to the activity directly.
      targets.onOptionsItemSelected(layer);
      assertEquals(1, map.map.getTileOverlays().size());
      assertTrue(oldMapItem(targets, "Town map 1930").isChecked());
      // Pausing is what writes map_view_state to the preferences.
      controller.pause();
      assertEquals("Town map 1930", new JSONObject(app.preferences.getString("map_view_state", null)).getString("old_map"));

      targets = restart(app);
      map = showMap(targets);
      final TargetMapFragment shown = map;
      // After restart the overlay comes back asynchronously, so the test waits for it.
      AppDriver.await("the old map shown again", new Callable<Boolean>() {
         @Override public Boolean call() {
            return shown.map.getTileOverlays().size() == 1;
         }
      });
      targets.onOptionsItemSelected(oldMapItem(targets, "Town map 1930"));
      assertEquals(0, map.map.getTileOverlays().size());
      // Hiding the layer also clears it from the kept state.
      assertNull(app.mapViewState.oldMap);
   }

   /** The viewer's pager page whose metadata list starts with that target id. */
   static View page(Activity viewer, String id) {
      ViewPager pager = (ViewPager) viewer.findViewById(R.id.pager);
      for (int i = 0; i < pager.getChildCount(); i++) {
         ListView metadata = (ListView) pager.getChildAt(i).findViewById(R.id.metadataView);
         // ViewPager keeps neighbouring pages as children too, so the page is found by its first
         // metadata rows, not by its child index.
         if (metadata != null && allRows(metadata).startsWith("TextView: id\nTextView: " + id + "\n")) {
            return pager.getChildAt(i);
         }
      }
      throw new AssertionError("no page of target " + id);
   }

   static List<String> sorted(List<String> values) {
      // Copying leaves the input untouched, so sorted(SEED_ORDER) never reorders the constant that
      // other assertions compare against.
      List<String> copy = new ArrayList<String>(values);
      Collections.sort(copy);
      return copy;
   }
}
