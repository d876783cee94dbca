package jp.ac.renvarix.dsr.cias.hunting2.target.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowSensor;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import javax.imageio.ImageIO;

import jp.ac.renvarix.dsr.cias.hunting2.AppDriver;
import jp.ac.renvarix.dsr.cias.hunting2.DisplayEdPhotoActivity;
import jp.ac.renvarix.dsr.cias.hunting2.MemoryHuntingApplication;
import jp.ac.renvarix.dsr.cias.hunting2.R;
import jp.ac.renvarix.dsr.cias.hunting2.home.HomeActivity;
import jp.ac.renvarix.dsr.cias.hunting2.home.HomeLoginTest;
import jp.ac.renvarix.dsr.cias.hunting2.model.ArchiveItem;
import jp.ac.renvarix.dsr.cias.hunting2.model.PhotoRecord;
import jp.ac.renvarix.dsr.cias.hunting2.result.ResultListActivity;
import jp.ac.renvarix.dsr.cias.hunting2.target.OnlineListAdapter;
import stubserver.StubServer;

/** Job: a new photo of a target, taken in the camera over the old photo, then held in the result list. */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {
   /**
    * Runs before every test. start() does nothing once a server runs in this JVM, and reset()
    * reloads the seed and drops sessions and uploaded photos, so each test starts from the same
    * data.
    */
   @Before
   public void server() throws Exception {
      StubServer.start();
      StubServer.reset();
      // the last fix is a static of the app class, which outlives one test in the same sandbox
      Field fix = MemoryHuntingApplication.class.getDeclaredField("currentLocation");
      // getDeclaredField with setAccessible reaches the field whatever its access; the null
      // receiver in set() is how a static field is written.
      fix.setAccessible(true);
      fix.set(null, null);
   }

   /** Opens the camera from the camera button of the target list row at {@code position}. */
   public static ActivityController<CameraActivity> openCamera(HomeActivity home, int position) {
      MemoryHuntingApplication app = (MemoryHuntingApplication)home.getApplication();
      // Registers camera 0 with the shadow so that the camera activity finds a camera to open.
      ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
      // The row comes from a fresh adapter; the FrameLayout parent supplies layout params when the
      // row is inflated.
      View button = new OnlineListAdapter(home, app.photos, app).getView(position, null, new FrameLayout(home))
            .findViewById(R.id.ingCameraButton);
      // the row's button shows its word over the placeholder art
      assertTrue(AppDriver.screenText(button).contains(home.getString(R.string.take_photo)));
      button.performClick();
      // The click only records the intent. Building the activity from that intent gives it the
      // same extras.
      Intent intent = shadowOf(home).getNextStartedActivity();
      assertEquals(CameraActivity.class.getName(), intent.getComponent().getClassName());
      // setup() drives the activity through create, start and resume.
      return Robolectric.buildActivity(CameraActivity.class, intent).setup();
   }

   /** Takes a photo with the given fix, the device upright and facing east; returns the new record (null if none). */
   public static PhotoRecord capture(CameraActivity camera, double latitude, double longitude) throws Exception {
      Location fix = new Location(LocationManager.GPS_PROVIDER);
      fix.setLatitude(latitude);
      fix.setLongitude(longitude);
      fix.setTime(System.currentTimeMillis());
      shadowOf((LocationManager)camera.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
      // Delivers the simulated fix to the activity's listeners now, so the fix is in place before
      // the shot.
      shadowOf(Looper.getMainLooper()).idle();
      return shoot(camera);
   }

   /** The device's part of a shot: sensor readings, then the camera's JPEG (EXIF: turned 90 degrees). */
   static PhotoRecord shoot(CameraActivity camera) throws Exception {
      // each photo gets its own millisecond id and file name
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
      SensorManager sensors = (SensorManager)camera.getSystemService(Context.SENSOR_SERVICE);
      // Gravity along +y means the device is upright. The field's horizontal part lies along -x,
      // so north is to the screen's left and the back camera faces east; the first test reads this
      // as direction 90. The -40 on y is the vertical part of the field.
      shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
            .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {0, 9.8f, 0}).build());
      shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
            .setSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD)).setValues(new float[] {-20, -40, 0}).build());
      // The id before the shot lets a refused shot (id unchanged) return null instead of the
      // previous photo.
      String before = camera.lastEdPhotoId;
      // Calls the JPEG callback directly with a 640x480 frame, without going through the shutter.
      camera.preview.jpegCallback.onPictureTaken(rotatedJpeg(640, 480), camera.preview.getCamera());
      MemoryHuntingApplication app = (MemoryHuntingApplication)camera.getApplication();
      return camera.lastEdPhotoId == null || camera.lastEdPhotoId.equals(before) ? null : app.findAnyPhoto(camera.lastEdPhotoId);
   }

   /** A width x height JPEG whose EXIF orientation (6) says: turn 90 degrees clockwise to view. */
   static byte[] rotatedJpeg(int width, int height) throws Exception {
      ByteArrayOutputStream plain = new ByteArrayOutputStream();
      // ImageIO writes the pixels with no orientation information.
      ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", plain);
      byte[] jpeg = plain.toByteArray();
      byte[] app1 = {(byte)0xFF, (byte)0xE1, 0, 34, 'E', 'x', 'i', 'f', 0, 0, 'M', 'M', 0, 42, 0, 0, 0, 8,
            0, 1, 0x01, 0x12, 0, 3, 0, 0, 0, 1, 0, 6, 0, 0, 0, 0, 0, 0};
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      // The first two bytes of a JPEG are its start-of-image marker. The EXIF segment goes right
      // after them, ahead of the rest of the image.
      out.write(jpeg, 0, 2);
      out.write(app1);
      out.write(jpeg, 2, jpeg.length - 2);
      return out.toByteArray();
   }

   /** Capture for a seeded target: record with fix, sensors, heading and files, scanned, shown by the gallery button and the result list. */
   @Test
   public void capturedPhotoIsRecordedSavedAndListed() throws Exception {
      HomeActivity home = HomeLoginTest.login("alice", "alice-pass");
      MemoryHuntingApplication app = (MemoryHuntingApplication)home.getApplication();
      ActivityController<CameraActivity> controller = openCamera(home, 1);
      CameraActivity camera = controller.get();
      // Row 1 of the list is the seeded target 102.
      assertEquals("102", camera.currentIngPhotoId);
      // the old photo lies over the preview in full size, translucent
      AppDriver.await("the old photo", () -> camera.pager.findViewById(R.id.image) != null
            && ((CameraImageView)camera.pager.findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable);
      CameraImageView overlay = (CameraImageView)camera.pager.findViewById(R.id.image);
      // 1024 is the width of the seed's large rendition (1024x768), not the 1280 original or the
      // 320 medium.
      assertEquals(1024, ((BitmapDrawable)overlay.getDrawable()).getBitmap().getWidth());
      // An alpha of 160 out of 255 lets the preview show through.
      assertEquals(160, overlay.getImageAlpha());

      PhotoRecord photo = capture(camera, 35.1, 139.2);
      assertEquals("102", photo.ingPhotoId);
      assertEquals(app.userInfo.idString(), photo.userId);
      assertEquals(35.1, photo.gps.latitude, 1e-9);
      assertEquals(139.2, photo.gps.longitude, 1e-9);
      // The heading is allowed one degree either way.
      assertEquals(90, photo.direction, 1);
      JSONObject sensor = photo.toJson().getJSONObject("sensor");
      // Index 1 is the y value of the magnetic reading sent in shoot.
      assertEquals(-40, sensor.getJSONArray("magnetic").getDouble(1), 1e-6);
      assertTrue(photo.createdAtSeconds > 0);
      File jpeg = new File(photo.localFileName);
      assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "mh"), jpeg.getParentFile());
      assertTrue(jpeg.length() > 0);
      BitmapFactory.Options thumb = new BitmapFactory.Options();
      thumb.inJustDecodeBounds = true;
      BitmapFactory.decodeFile(photo.localThumbFileName, thumb);
      // a 640x480 frame turned upright by its EXIF orientation
      assertTrue(thumb.outWidth + "x" + thumb.outHeight, thumb.outHeight > thumb.outWidth && thumb.outHeight <= 160);

      // the media scanner was asked for the JPEG; its answer stores the content URI
      assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(jpeg.getAbsolutePath()));
      // The test calls the listener itself with a made-up content URI.
      new PhotoScanListener(camera, photo).onScanCompleted(jpeg.getAbsolutePath(), Uri.parse("content://media/external/images/media/7"));
      camera.findViewById(R.id.gallery).performClick();
      Intent viewer = shadowOf(camera).getNextStartedActivity();
      assertEquals(DisplayEdPhotoActivity.class.getName(), viewer.getComponent().getClassName());
      assertEquals(photo.id, viewer.getStringExtra("edPhotoID"));
      assertTrue(viewer.getBooleanExtra("edConfirmation", false));
      controller.pause().stop();

      // stored for the next start, with the URI, and listed under its target
      app.loadLocalPhotos();
      assertEquals("content://media/external/images/media/7", String.valueOf(app.findAnyPhoto(photo.id).mediaUri));
      home.findViewById(R.id.resultsButton).performClick();
      ResultListActivity results = AppDriver.follow(home, ResultListActivity.class);
      ExpandableListView list = (ExpandableListView)results.findViewById(R.id.exIngList);
      // There is exactly one group, the one target that now has a photo.
      assertEquals(1, list.getExpandableListAdapter().getGroupCount());
      assertEquals("102", ((ArchiveItem)list.getExpandableListAdapter().getGroup(0)).id);
   }

   /** Without a location fix the shutter's shot is refused with take_photo_no_gps and nothing is recorded. */
   @Test
   public void captureWithoutLocationIsRefused() throws Exception {
      HomeActivity home = HomeLoginTest.login("alice", "alice-pass");
      // Row 0, with no location ever simulated.
      CameraActivity camera = openCamera(home, 0).get();
      // the shutter shows its word; its click takes the shot (the host's camera hands over an empty JPEG)
      TextView shutter = (TextView)camera.findViewById(R.id.take_photo);
      assertEquals(camera.getString(R.string.take_photo), shutter.getText().toString());
      shutter.performClick();
      // Lets the refusal's toast be posted before it is read.
      shadowOf(Looper.getMainLooper()).idle();
      assertEquals(camera.getString(R.string.take_photo_no_gps), AppDriver.lastToast());
      // A refused shot leaves no local photo.
      assertEquals(0, ((MemoryHuntingApplication)home.getApplication()).getLocalPhotoCount());
   }

   /** With sp_confirmation on, the capture itself opens the viewer on the new photo. */
   @Test
   public void captureOpensConfirmationWhenSet() throws Exception {
      HomeActivity home = HomeLoginTest.login("alice", "alice-pass");
      MemoryHuntingApplication app = (MemoryHuntingApplication)home.getApplication();
      // commit() writes the preference before the camera opens, so the activity reads it.
      app.preferences.edit().putBoolean(home.getString(R.string.sp_confirmation), true).commit();
      CameraActivity camera = openCamera(home, 0).get();
      PhotoRecord photo = capture(camera, 35.1, 139.2);
      // The viewer opens straight from the capture, with no click on the gallery button.
      Intent viewer = shadowOf(camera).getNextStartedActivity();
      assertEquals(DisplayEdPhotoActivity.class.getName(), viewer.getComponent().getClassName());
      assertEquals(photo.id, viewer.getStringExtra("edPhotoID"));
   }
}
