/*
 * A camera preview that adds location, sensor and photo handling to the inherited Preview.
 * Location fixes are passed to the application, and accelerometer and magnetometer readings are
 * smoothed for the level indicator and the compass direction, with the raw values kept for saving.
 * When a picture is taken, takePictureForMemoHun builds a PhotoRecord with the time, GPS position,
 * sensor values and direction, and writes a thumbnail. It then registers the record with the
 * application and either opens the confirmation screen or refreshes the activity's menu.
 */
package jp.ac.renvarix.dsr.cias.hunting2.target.camera;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.hardware.SensorEvent;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.Time;
import android.view.SurfaceHolder;
import android.widget.Toast;

import java.io.File;

import jp.ac.renvarix.dsr.cias.hunting2.ComparePhotosActivity;
import jp.ac.renvarix.dsr.cias.hunting2.DisplayEdPhotoActivity;
import jp.ac.renvarix.dsr.cias.hunting2.MemoryHuntingApplication;
import jp.ac.renvarix.dsr.cias.hunting2.R;
import jp.ac.renvarix.dsr.cias.hunting2.model.GpsData;
import jp.ac.renvarix.dsr.cias.hunting2.model.PhotoRecord;
import jp.ac.renvarix.dsr.cias.hunting2.model.SensorData;
import jp.ac.renvarix.dsr.cias.hunting2.photo.BitmapUtils;
import jp.ac.renvarix.dsr.cias.hunting2.target.camera.opencamera.Preview;

public class CameraPreview extends Preview {
	private float[]	accelValues	= new float[3];
	private float[]	magneticValues	= new float[3];

	public CameraPreview(Context context, Bundle bundle) {
		super(context, bundle);
	}

	@Override
	protected void locationChanged(Location newLocation) {
		MemoryHuntingApplication application = (MemoryHuntingApplication)((CameraActivity)getContext()).getApplication();
		this.test_has_received_location = true;
		// Fixes are used only when the location preference is on. A null fix or one at exactly
		// (0,0) is ignored.
		if (PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("preference_location", false)) {
			location = newLocation;
			if (location != null && (location.getLatitude() != 0d || location.getLongitude() != 0d)) {
				has_set_location = true;
				location_accuracy = location.getAccuracy();
				application.setCurrentLocation(location);
			}
		}
	}

	@Override
	protected void onAccelerometerSensorChanged(SensorEvent event) {
		this.has_gravity = true;
		for (int i = 0; i < 3; i++) {
			// A low-pass filter that keeps 80% of the old value and adds 20% of the new one. The
			// raw reading is kept separately for the saved sensor data.
			this.gravity[i] = (0.8f * this.gravity[i] + 0.19999999f * event.values[i]);
			this.accelValues[i] = event.values[i];
		}
		calculateGeoDirection();

		final double level_xval = gravity[0];
		final double level_yval = gravity[1];
		this.has_level_angle = true;
		// The tilt in degrees from gravity x and y, first moved into [0,360). After the device
		// orientation is subtracted, it is wrapped into [-180,180]. For example, 350 with
		// orientation 0 becomes -10.
		this.level_angle = Math.atan2(-level_xval, level_yval)*180d/Math.PI;
		if (this.level_angle < -0d) {
			level_angle += 360d;
		}
		this.orig_level_angle = this.level_angle;
		level_angle -= ((float)current_orientation);
		if (level_angle < -180d)
			level_angle += 360d;
		else if (level_angle > 180d) {
			level_angle -= 360d;
		}
		invalidate();
	}

	@Override
	protected void onMagneticSensorChanged(SensorEvent event) {
		this.has_geomagnetic = true;
		for (int i = 0; i < 3; i++) {
			this.geomagnetic[i] = 0.8f * this.geomagnetic[i] + 0.19999999f * event.values[i];
			this.magneticValues[i] = event.values[i];
		}
		calculateGeoDirection();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Acts only when both the surface and the camera exist. It hands the new size to the
		// activity so that layoutUI can size the pager.
		if (mHolder.getSurface() != null && camera != null) {
			CameraActivity activity = (CameraActivity)getContext();
			activity.previewWidth = width;
			activity.previewHeight = height;
			activity.layoutUI();
		}
	}

	@Override
	protected PhotoRecord takePictureForMemoHun(CameraActivity activity, byte[] data, File photoFile) {
		try {
			MemoryHuntingApplication application = (MemoryHuntingApplication)activity.getApplication();
			long timestamp = System.currentTimeMillis();
			PhotoRecord localPhoto = new PhotoRecord(application.userInfo.idString(), activity.currentIngPhotoId);
			// Stored in whole seconds. The RFC 3339 text is built from that rounded value, in
			// local time.
			localPhoto.createdAtSeconds = timestamp / 1000l;
			Time photoTime = new Time();
			photoTime.set(localPhoto.createdAtSeconds * 1000);
			String formattedTime = photoTime.format3339(false);
			new StringBuilder("mTimeTaken:").append(localPhoto.createdAtSeconds);
			localPhoto.createdAtText = formattedTime;
			GpsData gps = MemoryHuntingApplication.getCurrentLocation();
			// Without a GPS fix, the photo is refused before any thumbnail is written.
			if (gps == null) {
				Toast.makeText(activity, R.string.take_photo_no_gps, Toast.LENGTH_LONG).show();
				return null;
			}
			String localThumbPath = application.thumbPath + photoFile.getName();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			// Scales so that neither side exceeds about 160 pixels. A 4000x3000 image gives
			// max(26,19) = 26, which decodes to about 153x115.
			int sampleSize = Math.max(options.outWidth/160 + 1, options.outHeight/160 + 1);
			options.inJustDecodeBounds = false;
			options.inSampleSize = sampleSize;
			Bitmap thumbnail = BitmapFactory.decodeByteArray(data, 0, data.length, options);
			thumbnail = BitmapUtils.rotateByMetadata(data, thumbnail);
			BitmapUtils.saveJpeg(thumbnail, localThumbPath);
			localPhoto.gps = new GpsData(gps);
			// Raw sensor values are saved only for sensors that have reported at least once.
			// Otherwise null is saved.
			float[] accel_array = this.has_gravity ? accelValues : null;
			float[] magnetic_array = this.has_geomagnetic ? magneticValues : null;
			localPhoto.sensor = new SensorData(accel_array, magnetic_array);
			if (has_geo_direction) {
				// Azimuth from radians to degrees. For the front camera it is turned by 180, and
				// negative values are wrapped, so -30 becomes 330. A direction of -1 means
				// unknown.
				float direction_degrees = (float) Math.toDegrees(geo_direction[0]);
				Camera.CameraInfo info = new Camera.CameraInfo();
				Camera.getCameraInfo(cameraId, info);
				if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					direction_degrees -= 180;
				}
				if (direction_degrees < 0) {
					direction_degrees += 360;
				}
				localPhoto.direction = direction_degrees;
			} else {
				localPhoto.direction = -1;
			}
			localPhoto.localThumbFileName = localThumbPath;
			localPhoto.localFileName = photoFile.getAbsolutePath();
			application.addLocalPhoto(localPhoto);
			// Setting this enables the gallery icon and the confirmation menu item in the
			// activity.
			activity.lastEdPhotoId = localPhoto.id;
			boolean confirm = application.getPreferenceBoolean(R.string.sp_confirmation);
			if (confirm) {
				Intent intent;
				if (application.getPreferenceBoolean(R.string.sp_compare)) {
					intent = new Intent(activity, ComparePhotosActivity.class);
				} else {
					intent = new Intent(activity, DisplayEdPhotoActivity.class);
				}
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("displayMetadata", application.getPreferenceBoolean(R.string.sp_metadata));
				intent.putExtra("edPhotoID", activity.lastEdPhotoId);
				intent.putExtra("ingID", activity.currentIngPhotoId);
				intent.putExtra("edConfirmation", true);
				intent.putExtra("appMode", R.string.target);
				activity.startActivity(intent);
			} else {
				// Without confirmation, the menu is rebuilt so the confirmation item appears.
				activity.invalidateOptionsMenu();
			}
			return localPhoto;
		} catch (Exception e) {
			Toast.makeText(activity, R.string.take_photo_failure, Toast.LENGTH_LONG).show();
		}
		return null;
	}
}
