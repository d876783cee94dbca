/*
 * Holds three optional float arrays of sensor readings, filled either from JSON or from
 * accelerometer and magnetic arrays passed in directly.
 */
package jp.ac.renvarix.dsr.cias.hunting2.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SensorData {
  final float[] accel;
  final float[] magnetic;
  final float[] orientation;

  public SensorData(final JSONObject origin) throws JSONException {
    // Each value is read as a double and narrowed to float, losing precision beyond float; an
    // absent key leaves the field null.
    if (origin.has("accel")) {
      final JSONArray a = origin.getJSONArray("accel");
      final int len = a.length();
      accel = new float[len];
      for (int i = 0; i < len; i++) {
        accel[i] = (float) a.getDouble(i);
      }
    } else {
      accel = null;
    }

    if (origin.has("magnetic")) {
      final JSONArray a = origin.getJSONArray("magnetic");
      final int len = a.length();
      magnetic = new float[len];
      for (int i = 0; i < len; i++) {
        magnetic[i] = (float) a.getDouble(i);
      }
    } else {
      magnetic = null;
    }

    if (origin.has("orientation")) {
      final JSONArray a = origin.getJSONArray("orientation");
      final int len = a.length();
      orientation = new float[len];
      for (int i = 0; i < len; i++) {
        orientation[i] = (float) a.getDouble(i);
      }
    } else {
      orientation = null;
    }
  }

  /**
   * The inputs are cloned so later changes to the caller's arrays do not alter this object;
   * orientation is never set by this constructor.
   */
  public SensorData(final float[] accel0, final float[] magnetic0) {
    if (accel0 != null) {
      accel = accel0.clone();
    } else {
      accel = null;
    }
    if (magnetic0 != null) {
      magnetic = magnetic0.clone();
    } else {
      magnetic = null;
    }
    orientation = null;
  }

  /**
   * Appends each float in order; a null argument throws NullPointerException from the for-each
   * loop.
   */
  static JSONArray toJsonArray(final float[] values) throws JSONException {
    final JSONArray a = new JSONArray();
    for (final float v : values) {
      a.put(v);
    }
    return a;
  }
}
