package jp.ac.renvarix.dsr.cias.hunting2.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The rules of the stored and shown metadata that the viewers and the local photo list rest on. */
@RunWith(RobolectricTestRunner.class)
public class ModelTest {
   /** A target whose rights and subject types are empty lists still shows its metadata panel. */
   @Test
   public void emptyListsShowAsEmptyRows() throws Exception {
      // Empty rights and subject type arrays must not throw while rows are built.
      ArchiveItem item = new ArchiveItem(new JSONObject(
            "{\"id\":\"9\",\"title\":\"t\",\"location\":[140.7,41.8],\"rights\":[],"
            + "\"subject\":[{\"title\":\"s\",\"type\":[]}]}"), "p1", "/tmp/");
      List rows = item.toRows();
      // The exact row count is not pinned; more than 10 only shows the panel is filled.
      assertTrue(rows.size() > 10);
   }

   /** A new photo's record, with its time and fix, reads back from the JSON the app keeps it in. */
   @Test
   public void photoRecordReadsBackFromItsOwnJson() throws Exception {
      PhotoRecord record = new PhotoRecord("1", "101");
      // Seconds, not milliseconds.
      record.createdAtSeconds = 1700000000L;
      // Read back through the JSON constructor with project id p1.
      PhotoRecord copy = new PhotoRecord(record.toJson(), "p1");
      assertEquals(Long.valueOf(1700000000L), copy.createdAtSeconds);
      assertEquals("101", copy.ingPhotoId);
      // A new record starts as not uploaded.
      assertTrue(!copy.uploaded);
   }

   /** A fix read back with a numeric time, or with none, copies as the camera copies the current one. */
   @Test
   public void gpsReadFromJsonCopies() throws Exception {
      // The outer constructor copies a fix that was read from JSON.
      GpsData numeric = new GpsData(new GpsData(new JSONObject(
            "{\"latitude\":35.1,\"longitude\":139.2,\"has_altitude\":false,\"has_accuracy\":false,\"time\":1700000000}")));
      assertEquals(Long.valueOf(1700000000L), numeric.time);
      GpsData none = new GpsData(new GpsData(new JSONObject(
            "{\"latitude\":35.1,\"longitude\":139.2,\"has_altitude\":false,\"has_accuracy\":false}")));
      // A missing time stays null rather than becoming 0.
      assertEquals(null, none.time);
   }
}
