package jp.ac.renvarix.dsr.cias.hunting2.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.ExpandableListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import app.ui.res.ViewIds;
import jp.ac.renvarix.dsr.cias.hunting2.AppDriver;
import jp.ac.renvarix.dsr.cias.hunting2.MemoryHuntingApplication;
import jp.ac.renvarix.dsr.cias.hunting2.R;
import jp.ac.renvarix.dsr.cias.hunting2.UploadCancelDialogActivity;
import jp.ac.renvarix.dsr.cias.hunting2.UploadErrorDialogActivity;
import jp.ac.renvarix.dsr.cias.hunting2.home.HomeActivity;
import jp.ac.renvarix.dsr.cias.hunting2.home.HomeLoginTest;
import jp.ac.renvarix.dsr.cias.hunting2.model.PhotoRecord;
import jp.ac.renvarix.dsr.cias.hunting2.photo.ResultStatus;
import jp.ac.renvarix.dsr.cias.hunting2.target.camera.CameraActivity;
import jp.ac.renvarix.dsr.cias.hunting2.target.camera.CameraTest;
import stubserver.StubServer;

/** Job: the result list of new photos and their upload to the server. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {
   /**
    * Runs before each test, so every test starts from the stub server's reset state and no upload
    * or session from an earlier test shows in the next.
    */
   @Before
   public void server() {
      StubServer.start();
      StubServer.reset();
   }

   /** Logs in as alice and takes one photo of each of the first {@code count} targets in the camera. */
   static HomeActivity photos(int count) throws Exception {
      HomeActivity home = HomeLoginTest.login("alice", "alice-pass");
      for(int row = 0; row < count; ++row) {
         ActivityController<CameraActivity> camera = CameraTest.openCamera(home, row);
         // Each row gets its own latitude: row 0 gets 35.1 and row 1 gets 36.1. The server check
         // below relies on these numbers.
         CameraTest.capture(camera.get(), 35.1 + row, 139.2);
         // Each camera is paused and stopped before the next row opens one, so only one camera
         // activity is live at a time.
         camera.pause().stop();
      }
      return home;
   }

   /** Opens the result list from home's results button. */
   static ActivityController<ResultListActivity> openResults(HomeActivity home) {
      home.findViewById(R.id.resultsButton).performClick();
      // The list is built from the intent the button really started, so any extras home puts on it
      // reach the activity.
      Intent intent = shadowOf(home).getNextStartedActivity();
      assertEquals(ResultListActivity.class.getName(), intent.getComponent().getClassName());
      return Robolectric.buildActivity(ResultListActivity.class, intent).setup();
   }

   /** Clicks upload, answers Yes, runs the service it starts and waits until it stops itself. */
   static UploadService upload(final ResultListActivity results) {
      results.findViewById(R.id.button1).performClick();
      // The question dialog is a fragment that appears after the click, so the test waits for its
      // tag before reaching into it.
      AppDriver.await("the upload question", () -> results.getSupportFragmentManager().findFragmentByTag("simple_dialog") != null);
      ((DialogFragment)results.getSupportFragmentManager().findFragmentByTag("simple_dialog")).getDialog()
            .findViewById(ViewIds.sdl__positive_button).performClick();
      Intent start = shadowOf(results.getApplication()).getNextStartedService();
      assertEquals(UploadService.class.getName(), start.getComponent().getClassName());
      // The command is delivered with flags 0 and start id 1.
      final UploadService service = Robolectric.buildService(UploadService.class, start).create().startCommand(0, 1).get();
      // The upload runs past this call, so the test waits until the service calls stopSelf on its
      // own.
      AppDriver.await("the upload", () -> shadowOf(service).isStoppedBySelf());
      return service;
   }

   /** The intent behind the content of the notification the service shows last. */
   static Intent lastNotificationIntent(UploadService service) {
      List<Notification> all = shadowOf((NotificationManager)service.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
      // The newest notification is the last in the list. Its PendingIntent is unwrapped to the
      // intent it would fire.
      return shadowOf(all.get(all.size() - 1).contentIntent).getSavedIntent();
   }

   /** The texts of the result list's group row at {@code position}: title, uploaded count, waiting count. */
   static String groupRow(ExpandableListView list, int position) {
      // A null convertView makes the adapter build a fresh row. The text reads one "TextView: x"
      // line per text view.
      return AppDriver.screenText(list.getExpandableListAdapter().getGroupView(position, false, null, list));
   }

   /** Two new photos go up from the results screen; the server then lists them with their metadata and the list shows them uploaded. */
   @Test
   public void uploadTwoPhotosFromResults() throws Exception {
      HomeActivity home = photos(2);
      MemoryHuntingApplication app = (MemoryHuntingApplication)home.getApplication();
      ResultListActivity results = openResults(home).get();
      ExpandableListView list = (ExpandableListView)results.findViewById(R.id.exIngList);
      assertEquals(2, list.getExpandableListAdapter().getGroupCount());
      // Before the upload, the first group has 0 uploaded and 1 waiting.
      assertEquals("TextView: Harbour warehouse\nTextView: 0\nTextView: 1\n", groupRow(list, 0));

      UploadService service = upload(results);
      // the progress notification offers to cancel; the last one tells the count
      Intent cancel = shadowOf(shadowOf(service).getLastForegroundNotification().contentIntent).getSavedIntent();
      assertEquals(UploadCancelDialogActivity.class.getName(), cancel.getComponent().getClassName());
      assertTrue(cancel.getBooleanExtra("cancelUpload", false));
      List<Notification> all = shadowOf((NotificationManager)service.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
      // The final text is the count followed by the uploaded string. For two photos it is "2" plus
      // that string.
      assertEquals("2" + service.getString(R.string.uploaded_text), all.get(all.size() - 1).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

      assertEquals(0, app.getUnuploadedPhotos().size());
      // After the upload, both groups have moved from waiting to uploaded: 1 uploaded, 0 waiting.
      assertEquals("TextView: Harbour warehouse\nTextView: 1\nTextView: 0\n", groupRow(list, 0));
      assertTrue(AppDriver.screenText(results.getWindow().getDecorView()).contains("Hillside church\nTextView: 1\nTextView: 0\n"));

      // the server's list for the project, fetched as the online screen does
      final int[] answer = new int[1];
      app.fetchEdPhotos(results, (status, type) -> answer[0] = status, null);
      AppDriver.await("get_ed_photos", () -> answer[0] != 0);
      assertEquals(ResultStatus.SUCCESS, answer[0]);
      assertEquals(2, app.remotePhotos.size());
      // Target "102" is the second row, so its photo was taken at 35.1 + 1 = 36.1. get(0) assumes
      // the server lists one photo for that target.
      for(Object local : app.getLocalPhotosFor("102")) {
         PhotoRecord sent = (PhotoRecord)local;
         PhotoRecord listed = (PhotoRecord)app.getRemotePhotos("102").get(0);
         assertEquals(sent.id, listed.id);
         assertEquals(app.userInfo.idString(), listed.userId);
         assertEquals(36.1, listed.gps.latitude, 1e-9);
         assertEquals(sent.createdAtSeconds, listed.createdAtSeconds);
         assertEquals(sent.direction, listed.direction, 1e-3);
      }
   }

   /** A refusal by the server (session gone: 403) reaches the error dialog's text and leaves the photo waiting. */
   @Test
   public void serverRefusalReachesErrorDialog() throws Exception {
      HomeActivity home = photos(1);
      MemoryHuntingApplication app = (MemoryHuntingApplication)home.getApplication();
      ResultListActivity results = openResults(home).get();
      // Resetting after login drops alice's session on the server, so the upload is refused with
      // 403.
      StubServer.reset();
      UploadService service = upload(results);
      Intent error = lastNotificationIntent(service);
      assertEquals(UploadErrorDialogActivity.class.getName(), error.getComponent().getClassName());
      UploadErrorDialogActivity dialog = Robolectric.buildActivity(UploadErrorDialogActivity.class, error).setup().get();
      AppDriver.await("the error dialog", () -> dialog.getSupportFragmentManager().findFragmentByTag("simple_dialog") != null);
      String text = AppDriver.screenText(((DialogFragment)dialog.getSupportFragmentManager().findFragmentByTag("simple_dialog"))
            .getDialog().getWindow().getDecorView());
      assertTrue(text, text.contains("server error:code=403"));
      // A refused upload must leave the photo waiting, not mark it uploaded.
      assertEquals(1, app.getUnuploadedPhotos().size());
   }

   /** A photo whose file is gone (deleted from the gallery) ends the upload with an error instead of leaving it running. */
   @Test
   public void missingPhotoFileEndsTheUploadWithAnError() throws Exception {
      HomeActivity home = photos(1);
      MemoryHuntingApplication app = (MemoryHuntingApplication)home.getApplication();
      // Asserting the delete result makes sure the file really existed and is now gone before the
      // upload starts.
      assertTrue(new File(((PhotoRecord)app.getUnuploadedPhotos().get(0)).localFileName).delete());
      UploadService service = upload(openResults(home).get());
      Intent error = lastNotificationIntent(service);
      assertEquals(UploadErrorDialogActivity.class.getName(), error.getComponent().getClassName());
      assertTrue(error.getStringExtra("uploadError"), error.getStringExtra("uploadError").contains("FileNotFoundException"));
   }

   /** Expanded groups (here by the expand-all menu) are stored on disk when the list closes, for the next start of the app. */
   @Test
   public void expandedGroupsAreStored() throws Exception {
      HomeActivity home = photos(2);
      MemoryHuntingApplication app = (MemoryHuntingApplication)home.getApplication();
      // a former run left group 1 open; the app reads that at its start
      app.preferences.edit().putStringSet("resultlist_expand_positions", new HashSet<String>(Arrays.asList("1"))).commit();
      app.onCreate();
      ActivityController<ResultListActivity> controller = openResults(home);
      ExpandableListView list = (ExpandableListView)controller.get().findViewById(R.id.exIngList);
      assertTrue(list.isGroupExpanded(1));
      assertFalse(list.isGroupExpanded(0));
      // Expand-all opens {0, 1}. Collapsing 1 leaves {0}, which is what pause must write.
      shadowOf(controller.get()).clickMenuItem(R.id.expandAll);
      assertTrue(list.isGroupExpanded(0));
      list.collapseGroup(1);
      controller.pause();
      String stored = new String(Files.readAllBytes(new File(app.getDataDir(),
            "shared_prefs/" + app.getPackageName() + "_preferences.xml").toPath()), StandardCharsets.UTF_8);
      // (?s) lets .* cross the line breaks of the XML file.
      assertTrue(stored, stored.matches("(?s).*<set name=\"resultlist_expand_positions\">\\s*<string>0</string>\\s*</set>.*"));
   }

   /** The cancel dialog the progress notification opens: No leaves the upload alone, Yes sends the cancel to the running upload service. */
   @Test
   public void cancelDialogSendsTheCancelToTheRunningUpload() {
      Context context = RuntimeEnvironment.getApplication();
      // The activity manager reports the upload service as running, which is the case the dialog
      // forwards the cancel for.
      ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
      running.service = new ComponentName(context, UploadService.class);
      shadowOf((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
      Intent open = new Intent(context, UploadCancelDialogActivity.class).putExtra("cancelUpload", true);
      // No is clicked first, then Yes, each on a fresh dialog. Both must finish the dialog, but
      // only Yes may start the service.
      for(int button : new int[]{ViewIds.sdl__negative_button, ViewIds.sdl__positive_button}) {
         final UploadCancelDialogActivity dialog = Robolectric.buildActivity(UploadCancelDialogActivity.class, open).setup().get();
         AppDriver.await("the cancel question", () -> dialog.getSupportFragmentManager().findFragmentByTag("simple_dialog") != null);
         ((DialogFragment)dialog.getSupportFragmentManager().findFragmentByTag("simple_dialog")).getDialog()
               .findViewById(button).performClick();
         assertTrue(dialog.isFinishing());
      }
      Intent cancel = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
      assertEquals(UploadService.class.getName(), cancel.getComponent().getClassName());
      assertTrue(cancel.getBooleanExtra("cancelUpload", false));
      // Exactly one service start may come out of the two clicks.
      assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
   }
}
