package jp.ac.renvarix.dsr.cias.hunting2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.ui.res.ViewIds;
import jp.ac.renvarix.dsr.cias.hunting2.home.HomeActivity;
import jp.ac.renvarix.dsr.cias.hunting2.home.HomeLoginTest;
import jp.ac.renvarix.dsr.cias.hunting2.model.PhotoRecord;
import jp.ac.renvarix.dsr.cias.hunting2.photo.BitmapUtils;
import jp.ac.renvarix.dsr.cias.hunting2.online.OnlineTest;
import jp.ac.renvarix.dsr.cias.hunting2.online.ProjectOnlineActivity;
import jp.ac.renvarix.dsr.cias.hunting2.online.RemoteEdPhotoGridActivity;
import jp.ac.renvarix.dsr.cias.hunting2.result.ResultListActivity;
import jp.ac.renvarix.dsr.cias.hunting2.target.camera.CameraActivity;
import jp.ac.renvarix.dsr.cias.hunting2.target.camera.CameraTest;
import jp.ac.renvarix.dsr.cias.hunting2.target.camera.PhotoScanListener;
import stubserver.StubServer;

/** Job: the new-photo viewer (pages, metadata, compare, edit, delete, share) from the results list and the online grid. */
@RunWith(RobolectricTestRunner.class)
public class EdPhotoViewerTest {
   /** Stand-in for the device's media store: deleting a photo's content URI deletes its file, as on a device. */
   public static class MediaStoreStandIn extends ContentProvider {
      /**
       * Keyed by content URI. A delete removes the entry, so a repeated delete of the same URI
       * returns 0.
       */
      static final Map<Uri, File> FILES = new HashMap<Uri, File>();

      @Override public int delete(Uri uri, String selection, String[] args) {
         File file = FILES.remove(uri);
         // Returns 1 only when the URI was known and the file was actually removed.
         return file != null && file.delete() ? 1 : 0;
      }

      @Override public boolean onCreate() { return true; }
      /**
       * The other operations do nothing: query and insert return null and update returns 0.
       */
      @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
      @Override public String getType(Uri uri) { return null; }
      @Override public Uri insert(Uri uri, ContentValues values) { return null; }
      @Override public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
   }

   @Before
   public void server() {
      StubServer.start();
      StubServer.reset();
      Robolectric.buildContentProvider(MediaStoreStandIn.class).create("media");
   }

   /** Takes a photo with the camera (CameraTest.capture) and answers its media scan with a media store URI, as the device does. */
   static PhotoRecord shoot(CameraActivity camera, int mediaId) throws Exception {
      // These coordinates are the ones the metadata check later finds ("35.1").
      PhotoRecord photo = CameraTest.capture(camera, 35.1, 139.2);
      Uri uri = Uri.parse("content://media/external/images/media/" + mediaId);
      // The file is mapped before the scan callback so a later delete through the URI removes the
      // file.
      MediaStoreStandIn.FILES.put(uri, new File(photo.localFileName));
      // The scan completion is called directly with the URI chosen here.
      new PhotoScanListener(camera, photo).onScanCompleted(photo.localFileName, uri);
      return photo;
   }

   /** Opens the results from home and clicks the target's photo at {@code position} in the first group. */
   static DisplayEdPhotoActivity openFromResults(HomeActivity home, int position) {
      home.findViewById(R.id.resultsButton).performClick();
      ResultListActivity results = AppDriver.follow(home, ResultListActivity.class);
      ExpandableListView list = (ExpandableListView)results.findViewById(R.id.exIngList);
      // Group 0's child view is built through the adapter and holds that target's photo grid.
      GridView grid = (GridView)list.getExpandableListAdapter().getChildView(0, 0, true, null, list).findViewById(R.id.edGrid);
      // The position doubles as the item id.
      grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
      return AppDriver.follow(results, DisplayEdPhotoActivity.class);
   }

   /** Logs alice in, opens the online grid of target 101 and clicks its photo at {@code position}. */
   static DisplayEdPhotoActivity openFromOnline(int position) {
      ProjectOnlineActivity online = OnlineTest.openOnline(HomeLoginTest.login("alice", "alice-pass"));
      OnlineTest.click(OnlineTest.awaitGrid(online, R.id.ingGrid, 1), 0);
      RemoteEdPhotoGridActivity grid = AppDriver.follow(online, RemoteEdPhotoGridActivity.class);
      OnlineTest.click((GridView)grid.findViewById(R.id.gridView1), position);
      return AppDriver.follow(grid, DisplayEdPhotoActivity.class);
   }

   /** The local list as saved for alice in project p1. */
   static String savedList(MemoryHuntingApplication app) {
      // The key is "ed_photo_metadata_list_" plus the user id plus "_p1". It reads as "" when
      // nothing is saved.
      return app.preferences.getString("ed_photo_metadata_list_" + app.userInfo.idString() + "_p1", "");
   }

   /** The view of the page the viewer shows now, once the pager has built it. */
   static View page(BaseDisplayEdPhotoActivity viewer) {
      final ViewPager pager = (ViewPager)viewer.findViewById(R.id.pager);
      // The pager only adds its page views after layout, so wait for a first child.
      AppDriver.await("the pager's pages", () -> pager.getChildCount() > 0);
      // For the current item, instantiateItem returns the fragment the adapter already holds.
      return ((Fragment)pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
   }

   /** The drawable resource an image view shows. */
   static int shownResource(View image) {
      // The resource id the shadow records when the drawable was made from a resource.
      return shadowOf(((ImageView)image).getDrawable()).getCreatedFromResId();
   }

   /** The menu the viewer builds now. */
   static Menu menu(Activity viewer) {
      // A fresh menu on each call reflects the item visibility the viewer sets now.
      Menu menu = new RoboMenu(viewer);
      viewer.onCreateOptionsMenu(menu);
      return menu;
   }

   /** The rows of a metadata list, as text. */
   static String rows(ListView list) {
      StringBuilder out = new StringBuilder();
      for(int i = 0; i < list.getAdapter().getCount(); ++i) {
         out.append(AppDriver.screenText(list.getAdapter().getView(i, null, list)));
      }
      return out.toString();
   }

   /** Picks the delete menu item and confirms the dialog, which then closes. */
   static void deleteConfirmed(BaseDisplayEdPhotoActivity viewer) {
      shadowOf(viewer).clickMenuItem(R.id.delete);
      // The confirmation fragment is added by a posted transaction, so it has to be waited for.
      AppDriver.await("the confirmation", () -> viewer.getSupportFragmentManager().findFragmentByTag("simple_dialog") != null);
      ((DialogFragment)viewer.getSupportFragmentManager().findFragmentByTag("simple_dialog")).getDialog()
            .findViewById(ViewIds.sdl__positive_button).performClick();
      // Idling runs the work the positive button posted.
      shadowOf(Looper.getMainLooper()).idle();
   }

   /** From the results list: pages the camera's photos, shows metadata, edits, shares, compares and deletes them. */
   @Test
   public void localPhotosFromTheResults() throws Exception {
      HomeActivity home = HomeLoginTest.login("alice", "alice-pass");
      MemoryHuntingApplication app = (MemoryHuntingApplication)home.getApplication();
      CameraActivity camera = CameraTest.openCamera(home, 0).get();
      // Distinct media ids give each photo its own URI, so each delete removes only its own file.
      PhotoRecord first = shoot(camera, 1);
      PhotoRecord second = shoot(camera, 2);

      // Position 1 is the second photo. The pager opens on item 1 of 2.
      final DisplayEdPhotoActivity viewer = openFromResults(home, 1);
      ViewPager pager = (ViewPager)viewer.findViewById(R.id.pager);
      assertEquals(2, pager.getAdapter().getCount());
      assertEquals(1, pager.getCurrentItem());
      View page = page(viewer);
      assertTrue(((ImageView)page.findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable);
      // A local photo not yet uploaded shows the not_uploaded indicator.
      assertEquals(R.drawable.not_uploaded, shownResource(page.findViewById(R.id.uploadIndicator)));
      // The metadata indicator stays hidden until a title or description is set, as shown after
      // the edit below.
      assertEquals(View.INVISIBLE, page.findViewById(R.id.metadataIndicator).getVisibility());
      assertEquals(View.VISIBLE, viewer.findViewById(R.id.button2).getVisibility());
      Menu menu = menu(viewer);
      assertTrue(menu.findItem(R.id.delete).isVisible() && menu.findItem(R.id.facebook).isVisible());

      // the metadata panel
      shadowOf(viewer).clickMenuItem(R.id.metadata);
      String shown = rows((ListView)page(viewer).findViewById(R.id.metadataView));
      assertTrue(shown, shown.contains(second.id) && shown.contains("(Alice)") && shown.contains("35.1"));

      // edit title and description, kept in the saved local list
      viewer.findViewById(R.id.button2).performClick();
      // The edit dialog is looked up by the tag the viewer gives it, once its transaction has run.
      AppDriver.await("the edit dialog", () -> viewer.getSupportFragmentManager().findFragmentByTag("") != null);
      Dialog edit = ((DialogFragment)viewer.getSupportFragmentManager().findFragmentByTag("")).getDialog();
      ((EditText)edit.findViewById(R.id.title)).setText("Noon tide");
      ((EditText)edit.findViewById(R.id.description)).setText("Boats out");
      edit.findViewById(ViewIds.sdl__positive_button).performClick();
      // The edit writes into the same PhotoRecord object the test holds.
      assertEquals("Noon tide", second.title);
      assertTrue(savedList(app).contains("Boats out"));
      page = page(viewer);
      assertEquals(View.VISIBLE, page.findViewById(R.id.metadataIndicator).getVisibility());
      assertTrue(rows((ListView)page.findViewById(R.id.metadataView)).contains("Noon tide"));

      // share: the old photo from the server (480x360, landscape) stacked over the new one, 4 px apart
      final Object before = ShareDialog.getLastShown();
      shadowOf(viewer).clickMenuItem(R.id.facebook);
      AppDriver.await("the share dialog", () -> ShareDialog.getLastShown() != before);
      Bitmap shared = ((SharePhotoContent)ShareDialog.getLastShown()).getPhotos().get(0).getBitmap();
      Bitmap taken = BitmapUtils.decodeSampledFile(second.localFileName, 480, 480);
      // Width is the larger of the two and height is 360 + 4 + the new height. For a 480x640 taken
      // bitmap, that is 480x1004.
      assertEquals(Math.max(480, taken.getWidth()) + "x" + (360 + 4 + taken.getHeight()), shared.getWidth() + "x" + shared.getHeight());

      // compare old and new, then back to the new photo alone
      shadowOf(viewer).clickMenuItem(R.id.compare_old);
      // Comparing replaces the viewer instead of stacking on it.
      assertTrue(viewer.isFinishing());
      ComparePhotosActivity compare = AppDriver.follow(viewer, ComparePhotosActivity.class);
      OnlineTest.awaitPicture((ImageView)compare.findViewById(R.id.ingImage), 384, "the old photo");
      assertEquals(1, ((ViewPager)compare.findViewById(R.id.pager)).getCurrentItem());
      shown = rows((ListView)compare.findViewById(R.id.ingMetadata));
      assertTrue(shown, shown.contains("101"));
      shadowOf(compare).clickMenuItem(R.id.compare_old);
      DisplayEdPhotoActivity back = AppDriver.follow(compare, DisplayEdPhotoActivity.class);

      // delete: the file, thumbnail and record go; the last one of the target returns to the results
      deleteConfirmed(back);
      assertFalse(new File(second.localFileName).exists() || new File(second.localThumbFileName).exists());
      assertEquals(1, app.getLocalPhotosFor("101").size());
      assertEquals(1, ((ViewPager)back.findViewById(R.id.pager)).getAdapter().getCount());
      deleteConfirmed(back);
      assertFalse(new File(first.localFileName).exists() || savedList(app).contains(first.id));
      assertEquals(ResultListActivity.class.getName(), shadowOf(back).getNextStartedActivity().getComponent().getClassName());
   }

   /** From the online grid: pages server photos (l image, own marked), metadata, compare, and deletes one's own on the server. */
   @Test
   public void serverPhotosFromTheOnlineGrid() throws Exception {
      // Bob posts first, so position 1 in the grid is Alice's own photo.
      PhotoRecord bobs = OnlineTest.postPhoto("bob", "bob-pass", "101", "Bob at the pier");
      OnlineTest.postPhoto("alice", "alice-pass", "101", "Alice at the pier");
      DisplayEdPhotoActivity viewer = openFromOnline(1);

      View page = page(viewer);
      OnlineTest.awaitPicture((ImageView)page.findViewById(R.id.image), OnlineTest.WIDTH, "the server's l image");
      assertEquals(R.drawable.person, shownResource(page.findViewById(R.id.uploadIndicator)));
      // Server photos cannot be edited or shared, though one's own can be deleted.
      assertEquals(View.GONE, viewer.findViewById(R.id.button2).getVisibility());
      Menu menu = menu(viewer);
      assertTrue(menu.findItem(R.id.delete).isVisible());
      assertFalse(menu.findItem(R.id.facebook).isVisible());

      shadowOf(viewer).clickMenuItem(R.id.metadata);
      String shown = rows((ListView)page(viewer).findViewById(R.id.metadataView));
      assertTrue(shown, shown.contains("Alice at the pier"));

      shadowOf(viewer).clickMenuItem(R.id.compare_old);
      ComparePhotosActivity compare = AppDriver.follow(viewer, ComparePhotosActivity.class);
      OnlineTest.awaitPicture((ImageView)compare.findViewById(R.id.ingImage), 384, "the old photo");
      OnlineTest.awaitPicture((ImageView)page(compare).findViewById(R.id.image), OnlineTest.WIDTH, "the server's l image");

      // one's own photo is deleted on the server and the list fetched again; bob's is not deletable
      deleteConfirmed(compare);
      final MemoryHuntingApplication app = (MemoryHuntingApplication)viewer.getApplication();
      // The list is fetched again in the background after the server delete.
      AppDriver.await("the list fetched again", () -> app.remotePhotos.size() == 1);
      assertEquals(bobs.id, ((PhotoRecord)app.remotePhotos.get(0)).id);
      assertEquals(1, ((ViewPager)compare.findViewById(R.id.pager)).getAdapter().getCount());
      // Only Bob's photo is left, and others' photos offer no delete.
      assertFalse(menu(compare).findItem(R.id.delete).isVisible());
   }

   /** Sharing a new photo whose target the project no longer lists says so, as comparing it does, instead of failing. */
   @Test
   public void shareOfPhotoWithoutItsTargetSaysSo() throws Exception {
      HomeActivity home = HomeLoginTest.login("alice", "alice-pass");
      MemoryHuntingApplication app = (MemoryHuntingApplication)home.getApplication();
      PhotoRecord shot = shoot(CameraTest.openCamera(home, 0).get(), 4);
      // Pointing the saved photo at target 999, which the project does not list, is the case under
      // test.
      app.preferences.edit().putString("ed_photo_metadata_list_" + app.userInfo.idString() + "_p1",
            savedList(app).replace("\"ing_photo_id\":\"101\"", "\"ing_photo_id\":\"999\"")).commit();
      // The app only sees the edited list after reloading it.
      app.loadLocalPhotos();
      // The ingID and edPhotoID extras open the viewer directly on that photo.
      Intent open = new Intent(home, DisplayEdPhotoActivity.class).putExtra("ingID", "999").putExtra("edPhotoID", shot.id);
      DisplayEdPhotoActivity viewer = Robolectric.buildActivity(DisplayEdPhotoActivity.class, open).setup().get();
      shadowOf(viewer).clickMenuItem(R.id.facebook);
      // The no_ing toast stands in place of a share.
      assertEquals(viewer.getString(R.string.no_ing), AppDriver.lastToast());
   }

   /** With confirmation on, the camera shows the new photo alone; deleting it goes back to the camera with lastEdDeleted. */
   @Test
   public void confirmationDeleteReturnsToTheCamera() throws Exception {
      HomeActivity home = HomeLoginTest.login("alice", "alice-pass");
      MemoryHuntingApplication app = (MemoryHuntingApplication)home.getApplication();
      // With confirmation on, the camera opens the viewer on the new photo straight after the
      // shot.
      app.preferences.edit().putBoolean(app.getString(R.string.sp_confirmation), true).commit();
      CameraActivity camera = CameraTest.openCamera(home, 1).get();
      PhotoRecord shot = shoot(camera, 3);
      DisplayEdPhotoActivity viewer = AppDriver.follow(camera, DisplayEdPhotoActivity.class);
      assertEquals(1, ((ViewPager)viewer.findViewById(R.id.pager)).getAdapter().getCount());
      // In this mode the upload indicator is hidden.
      assertEquals(View.INVISIBLE, page(viewer).findViewById(R.id.uploadIndicator).getVisibility());
      deleteConfirmed(viewer);
      Intent back = shadowOf(viewer).getNextStartedActivity();
      assertEquals(CameraActivity.class.getName(), back.getComponent().getClassName());
      // lastEdDeleted tells the camera its last photo was removed.
      assertTrue(back.getBooleanExtra("lastEdDeleted", false));
      assertFalse(new File(shot.localFileName).exists());
      assertEquals(0, app.getLocalPhotoCount());
   }

   /** Deleting the only server photo of a target closes the viewer, its pager told of the removal (else its next measure fails). */
   @Test
   public void deletingTheOnlyServerPhotoClosesTheViewer() throws Exception {
      OnlineTest.postPhoto("alice", "alice-pass", "101", "Alice at the pier");
      DisplayEdPhotoActivity viewer = openFromOnline(0);
      deleteConfirmed(viewer);
      // The server delete and the refetch finish later, so wait for the close.
      AppDriver.await("the viewer to close", viewer::isFinishing);
      ViewPager pager = (ViewPager)viewer.findViewById(R.id.pager);
      // ViewPager throws on measure when the adapter count changed without notifyDataSetChanged.
      // This measure therefore checks that the pager was told.
      pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
      assertEquals(0, pager.getAdapter().getCount());
   }

   /** Deleting a server photo when the server no longer knows the session sends the user home with sessionTimeout. */
   @Test
   public void remoteDeleteWithExpiredSessionGoesHome() throws Exception {
      OnlineTest.postPhoto("alice", "alice-pass", "101", "Alice at the pier");
      DisplayEdPhotoActivity viewer = openFromOnline(0);
      ((MemoryHuntingApplication)viewer.getApplication()).sessionId = "expired";
      deleteConfirmed(viewer);
      assertTrue(AppDriver.awaitStart(viewer, HomeActivity.class).getIntent().getBooleanExtra("sessionTimeout", false));
      // The failed delete leaves the remote list as it was.
      assertEquals(1, ((MemoryHuntingApplication)viewer.getApplication()).remotePhotos.size());
   }
}
