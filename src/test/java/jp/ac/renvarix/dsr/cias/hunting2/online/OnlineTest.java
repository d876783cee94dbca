package jp.ac.renvarix.dsr.cias.hunting2.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import jp.ac.renvarix.dsr.cias.hunting2.AppDriver;
import jp.ac.renvarix.dsr.cias.hunting2.DisplayEdPhotoActivity;
import jp.ac.renvarix.dsr.cias.hunting2.EdPhotoPagerAdapter;
import jp.ac.renvarix.dsr.cias.hunting2.MemoryHuntingApplication;
import jp.ac.renvarix.dsr.cias.hunting2.R;
import jp.ac.renvarix.dsr.cias.hunting2.home.HomeActivity;
import jp.ac.renvarix.dsr.cias.hunting2.home.HomeLoginTest;
import jp.ac.renvarix.dsr.cias.hunting2.model.ArchiveItem;
import jp.ac.renvarix.dsr.cias.hunting2.model.PhotoRecord;
import stubserver.StubServer;

/** Job: the online view of everyone's photos, from home's online button against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class OnlineTest {
   /** Width of the posted photos, kept by every size the server makes (m and l). */
   public static final int WIDTH = 96;
   /**
    * Counts up across the whole run and is not cleared by reset, so ids go "90001", "90002", and
    * so on.
    */
   private static int posted;

   @Before
   public void server() {
      StubServer.start();
      StubServer.reset();
   }

   /**
    * Uploads a new photo of target ingId for a seeded user as the app's upload does (login.pl, then a multipart
    * post_ed_photo.pl with "sessionID", "metadata" = PhotoRecord.toJsonBasic() and the "photo" file); returns its record.
    */
   public static PhotoRecord postPhoto(String login, String password, String ingId, String title) throws Exception {
      // Query values are not URL-encoded, so logins and passwords must not contain & or =. The
      // answer holds sessionID and user.id as an int.
      JSONObject answer = new JSONObject(call("login.pl", "loginName=" + login + "&password=" + password, null, null));
      String userId = String.valueOf(answer.getJSONObject("user").getInt("id"));
      // No project id; created_at is fixed so the test runs the same every time.
      PhotoRecord photo = new PhotoRecord(new JSONObject().put("id", "9000" + (++posted)).put("user_id", userId)
            .put("ing_photo_id", ingId).put("title", title).put("created_at", 1400000000L), null);
      // The server must answer with exactly this body.
      assertEquals("{\"status\":200}", call("post_ed_photo.pl", "sessionID=" + answer.getString("sessionID"),
            photo.toJsonBasic().toString(), jpeg()));
      return photo;
   }

   /** A small real JPEG, as the camera would save it. */
   public static byte[] jpeg() throws IOException {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      // A black 96×72 picture. WIDTH lets awaitPicture tell the loaded image from icons.
      ImageIO.write(new BufferedImage(WIDTH, 72, BufferedImage.TYPE_INT_RGB), "jpg", out);
      return out.toByteArray();
   }

   /** One API call to the stand-in server: the query, and with metadata a multipart body with it and the photo. */
   private static String call(String script, String query, String metadata, byte[] photo) throws Exception {
      HttpURLConnection c = (HttpURLConnection)new URL("http://127.0.0.1/cgi-bin/mh/" + script + "?" + query)
            .openConnection(Proxy.NO_PROXY);
      c.setRequestMethod("POST");
      c.setDoOutput(true);
      String b = "----test-boundary";
      // The multipart type is sent even without metadata; the body is then empty.
      c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
      OutputStream out = c.getOutputStream();
      if(metadata != null) {
         // Two parts, metadata and then the photo, with CRLF line ends; the closing "--boundary--"
         // follows the photo bytes.
         out.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"metadata\"\r\n\r\n" + metadata + "\r\n--" + b
               + "\r\nContent-Disposition: form-data; name=\"photo\"; filename=\"IMG.jpg\"\r\nContent-Type: image/jpeg\r\n\r\n")
               .getBytes(StandardCharsets.UTF_8));
         out.write(photo);
         out.write(("\r\n--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8));
      }
      out.close();
      ByteArrayOutputStream body = new ByteArrayOutputStream();
      byte[] buf = new byte[4096];
      // getInputStream throws on an error status, so only successful bodies come back. The read
      // returns -1 at the end, which stops the loop.
      for(int n; (n = c.getInputStream().read(buf)) > 0; ) {
         body.write(buf, 0, n);
      }
      return body.toString("UTF-8");
   }

   /** Opens the online screen with home's online button. */
   public static ProjectOnlineActivity openOnline(HomeActivity home) {
      home.findViewById(R.id.onlineButton).performClick();
      return AppDriver.follow(home, ProjectOnlineActivity.class);
   }

   /** Waits until the grid shows {@code count} cells and returns it. */
   public static GridView awaitGrid(final Activity activity, int id, final int count) {
      final GridView grid = (GridView)activity.findViewById(id);
      AppDriver.await(count + " cells", new Callable<Boolean>() {
         @Override public Boolean call() {
            return grid.getAdapter() != null && grid.getAdapter().getCount() == count;
         }
      });
      return grid;
   }

   /** Clicks a grid cell as a person would, with the cell's own view. */
   public static void click(GridView grid, int position) {
      grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
   }

   /** Waits until the image view shows a loaded picture {@code width} pixels wide (not a placeholder or error icon). */
   public static void awaitPicture(final ImageView view, final int width, String what) {
      AppDriver.await(what, new Callable<Boolean>() {
         @Override public Boolean call() {
            Drawable d = view.getDrawable();
            // The exact class BitmapDrawable is required, and the width must match, so
            // placeholders and error icons do not pass.
            return d != null && d.getClass() == BitmapDrawable.class && ((BitmapDrawable)d).getBitmap().getWidth() == width;
         }
      });
   }

   /** Everyone's photos of the project show by target; a target's grid marks one's own and a photo opens the viewer. */
   @Test
   public void photosOfTwoUsersShowByTargetOwnMarkedAndOpenInTheViewer() throws Exception {
      // Two photos of target 101, bob's then alice's, and one of 103, give 2 targets, with 101
      // holding 2 photos.
      PhotoRecord bobs = postPhoto("bob", "bob-pass", "101", "Bob at the pier");
      PhotoRecord alices = postPhoto("alice", "alice-pass", "101", "Alice at the pier");
      postPhoto("bob", "bob-pass", "103", "Bob at the station");

      ProjectOnlineActivity online = openOnline(HomeLoginTest.login("alice", "alice-pass"));
      GridView targets = awaitGrid(online, R.id.ingGrid, 2);
      // Targets are listed by id: 101, then 103.
      assertEquals("101", ((ArchiveItem)targets.getAdapter().getItem(0)).id);
      assertEquals("103", ((ArchiveItem)targets.getAdapter().getItem(1)).id);
      // textView1 is the empty message, hidden while there are photos.
      assertEquals(View.GONE, online.findViewById(R.id.textView1).getVisibility());

      click(targets, 0);
      RemoteEdPhotoGridActivity grid = AppDriver.follow(online, RemoteEdPhotoGridActivity.class);
      GridView photos = awaitGrid(grid, R.id.gridView1, 2);
      // A null convertView makes fresh cells to inspect.
      View bobCell = photos.getAdapter().getView(0, null, photos);
      View aliceCell = photos.getAdapter().getView(1, null, photos);
      // Bob's photo comes first because it was posted first.
      assertEquals(bobs.id, ((PhotoRecord)photos.getAdapter().getItem(0)).id);
      // imageView2 marks one's own photos: invisible on bob's cell, visible on alice's.
      assertEquals(View.INVISIBLE, bobCell.findViewById(R.id.imageView2).getVisibility());
      assertEquals(View.VISIBLE, aliceCell.findViewById(R.id.imageView2).getVisibility());
      awaitPicture((ImageView)aliceCell.findViewById(R.id.imageView1), WIDTH, "the server's m image");
      // the photo goes with the user's key, so only over https
      assertNotNull(((MemoryHuntingApplication)grid.getApplication()).photoCache.getBitmap(
            "#W160#H160https://photo-server.example/memory-hunting/photo/" + ((PhotoRecord)photos.getAdapter().getItem(1)).projectId + "/ed/m/" + alices.id + ".jpg"));

      click(photos, 1);
      // edRemote tells the viewer that the photos are remote.
      assertTrue(shadowOf(grid).peekNextStartedActivity().getBooleanExtra("edRemote", false));
      DisplayEdPhotoActivity viewer = AppDriver.follow(grid, DisplayEdPhotoActivity.class);
      ViewPager pager = (ViewPager)viewer.findViewById(R.id.pager);
      // The pager holds both photos of the target and opens at the one clicked.
      assertEquals(2, pager.getAdapter().getCount());
      assertEquals(alices.id, ((EdPhotoPagerAdapter)pager.getAdapter()).photoAt(pager.getCurrentItem()).id);
   }

   /** Without a network the screen shows the empty message and no_network; a project nobody uploaded to (401) shows no_online_photo. */
   @Test
   public void noNetworkOrNoPhotosShowTheEmptyMessage() {
      HomeActivity home = HomeLoginTest.login("alice", "alice-pass");
      ConnectivityManager connectivity = (ConnectivityManager)home.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo network = connectivity.getActiveNetworkInfo();
      // The current network is kept so it can be restored; a null active network means offline.
      shadowOf(connectivity).setActiveNetworkInfo(null);
      awaitEmpty(openOnline(home), R.string.no_network);

      shadowOf(connectivity).setActiveNetworkInfo(network);
      // With the network back, the server's 401 for a project with no uploads leads to
      // no_online_photo.
      awaitEmpty(openOnline(home), R.string.no_online_photo);
   }

   /** Waits for the toast with the reason, then checks the screen shows only the empty message. */
   private static void awaitEmpty(final ProjectOnlineActivity online, final int reason) {
      // The toast marks that loading has ended, so the visibility checks can follow.
      AppDriver.await(online.getString(reason), new Callable<Boolean>() {
         @Override public Boolean call() {
            return online.getString(reason).equals(AppDriver.lastToast());
         }
      });
      assertEquals(View.VISIBLE, online.findViewById(R.id.textView1).getVisibility());
      assertEquals(View.GONE, online.findViewById(R.id.progress_bar).getVisibility());
   }

   /** The fetched list is kept (also over an app restart) and shown without a request for 15 minutes, then fetched again. */
   @Test
   public void listIsCachedForFifteenMinutes() throws Exception {
      postPhoto("bob", "bob-pass", "101", "Bob at the pier");
      HomeActivity home = HomeLoginTest.login("alice", "alice-pass");
      awaitGrid(openOnline(home), R.id.ingGrid, 1);
      // This is posted after the first fetch, so a later count of 1 proves the kept list was
      // shown.
      postPhoto("bob", "bob-pass", "103", "Bob at the station");

      // a new process: the list and its date come back from the preferences
      MemoryHuntingApplication app = (MemoryHuntingApplication)home.getApplication();
      // Clearing the list in memory and running onCreate again acts like a new process; the list
      // comes back from the preferences.
      app.remotePhotosByKey = null;
      app.onCreate();
      assertTrue(app.isRemoteCacheValid());
      Field date = MemoryHuntingApplication.class.getDeclaredField("remoteEdCacheDate");
      date.setAccessible(true);
      // At 14 minutes old the list is still inside the 15 minutes.
      date.setLong(app, System.currentTimeMillis() - 14 * 60 * 1000);
      ProjectOnlineActivity cached = openOnline(home);
      // No wait is needed: the kept list is already in the grid when follow returns.
      assertEquals(1, ((GridView)cached.findViewById(R.id.ingGrid)).getAdapter().getCount());

      // At 16 minutes the list has expired, so a new fetch shows both targets.
      date.setLong(app, System.currentTimeMillis() - 16 * 60 * 1000);
      awaitGrid(openOnline(home), R.id.ingGrid, 2);
   }

   /** A session the server no longer knows (403) sends the user home with sessionTimeout. */
   @Test
   public void sessionUnknownToTheServerGoesHome() {
      HomeActivity home = HomeLoginTest.login("alice", "alice-pass");
      ((MemoryHuntingApplication)home.getApplication()).sessionId = "expired";
      ProjectOnlineActivity online = openOnline(home);
      assertTrue(AppDriver.awaitStart(online, HomeActivity.class).getIntent().getBooleanExtra("sessionTimeout", false));
      assertTrue(online.isFinishing());
   }
}
