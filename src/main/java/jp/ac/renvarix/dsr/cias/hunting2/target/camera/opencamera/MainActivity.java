package jp.ac.renvarix.dsr.cias.hunting2.target.camera.opencamera;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.ImageButton;

import jp.ac.renvarix.dsr.cias.hunting2.R;

/**
 * Base camera screen (layout activity_camera): a live preview, a shutter button and a gallery button
 * showing the latest photo. It feeds the preview with the accelerometer, the magnetic field, the
 * location and the device orientation, and opens the camera while the screen is in the foreground.
 * The subclass creates the {@link Preview} in onCreate, after super.onCreate, and adds it to
 * R.id.preview.
 */
public class MainActivity extends FragmentActivity {

	/** The live preview; read from other packages (CameraImageView). */
	public Preview preview;
	/** The bitmap shown on the gallery button, or null. */
	protected Bitmap gallery_bitmap;
	private SensorManager sensorManager;
	private LocationManager locationManager;
	private OrientationEventListener orientationEventListener;

	/** One listener for both sensors, so each event is passed on by its sensor type. */
	private final SensorEventListener sensorListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				// preview must already be set by the subclass's onCreate; this listener is
				// registered only from onResume, which runs after it.
				preview.onAccelerometerSensorChanged(event);
			} else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
				preview.onMagneticSensorChanged(event);
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	private final LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			preview.locationChanged(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	/**
	 * A photo to show on the gallery button: the MediaStore id (for its thumbnail), its content URI,
	 * the date in milliseconds and the rotation in degrees.
	 */
	public static class Media {
		public final long id;
		public final boolean video;
		public final Uri uri;
		public final long date;
		public final int orientation;

		public Media(Context context, long id, boolean video, Uri uri, long date, int orientation) {
			this.id = id;
			this.video = video;
			this.uri = uri;
			this.date = date;
			this.orientation = orientation;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera);
		sensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
		locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		orientationEventListener = new OrientationEventListener(this) {
			@Override
			public void onOrientationChanged(int orientation) {
				// ORIENTATION_UNKNOWN arrives when the device lies flat; the last orientation is
				// kept.
				if (orientation == ORIENTATION_UNKNOWN) {
					return;
				}
				// Rounded to the nearest quarter turn; the UI is laid out again only when that changes.
				int new_orientation = ((orientation + 45) / 90 * 90) % 360;
				if (new_orientation != preview.current_orientation) {
					preview.current_orientation = new_orientation;
					layoutUI();
				}
			}
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both sensors share one listener and are unregistered together in onPause, so nothing is
		// read while the screen is in the background.
		sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
		sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_NORMAL);
		// Only providers present on the device are requested.
		if (locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
			// Updates come at most every 1000 ms with no minimum distance; both providers feed the
			// same listener.
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, locationListener);
		}
		if (locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, locationListener);
		}
		orientationEventListener.enable();
		// The camera is held only between onResume and onPause, where releaseCamera frees it for
		// other apps.
		preview.openCamera();
		// Refreshed on every resume, so the button shows whatever getLatestMedia returns at that
		// time.
		updateGalleryIcon();
	}

	@Override
	protected void onPause() {
		super.onPause();
		sensorManager.unregisterListener(sensorListener);
		locationManager.removeUpdates(locationListener);
		orientationEventListener.disable();
		preview.releaseCamera();
	}

	/** Opens the latest photo in a viewer. Target of the gallery button's android:onClick. */
	public void clickedGallery(View view) {
		Media media = getLatestMedia();
		if (media != null) {
			startActivity(new Intent(Intent.ACTION_VIEW, media.uri));
		}
	}

	/** Target of the shutter button's android:onClick. */
	public void clickedTakePhoto(View view) {
		preview.takePicture();
	}

	/** The photo for the gallery button; the base camera has none of its own. */
	protected Media getLatestMedia() {
		return null;
	}

	public Preview getPreview() {
		return preview;
	}

	/** The folder under DCIM where photos are saved. */
	protected String getSaveLocation() {
		// Relative to DCIM, so photos go to DCIM/mh; jpegCallback creates the folder if it is
		// missing.
		return "mh";
	}

	/**
	 * Turns the buttons against the device so they stay upright, and stores that angle as the
	 * preview's ui_rotation, e.g. a device held upright (0) on a landscape screen (90) gives 270.
	 */
	public void layoutUI() {
		// Surface.ROTATION_0..ROTATION_270 are 0..3.
		int display_degrees = getWindowManager().getDefaultDisplay().getRotation() * 90;
		int relative_orientation = (preview.current_orientation + display_degrees) % 360;
		preview.ui_rotation = (360 - relative_orientation) % 360;
		findViewById(R.id.gallery).setRotation(preview.ui_rotation);
		findViewById(R.id.take_photo).setRotation(preview.ui_rotation);
	}

	/** Shows the latest photo's MediaStore thumbnail on the gallery button, or blanks it. */
	private void updateGalleryIcon() {
		Media media = getLatestMedia();
		Bitmap thumbnail = null;
		if (media != null) {
			thumbnail = MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(), media.id, MediaStore.Images.Thumbnails.MINI_KIND, null);
			// Skipped for 0, so an upright thumbnail is not copied needlessly.
			if (thumbnail != null && media.orientation != 0) {
				Matrix matrix = new Matrix();
				matrix.setRotate(media.orientation);
				// Filtering smooths the rotated pixels; for 90 or 270 the result has its width and
				// height swapped.
				thumbnail = Bitmap.createBitmap(thumbnail, 0, 0, thumbnail.getWidth(), thumbnail.getHeight(), matrix, true);
			}
		}
		if (thumbnail != null) {
			updateGalleryIconToBitmap(thumbnail);
		} else {
			updateGalleryIconToBlank();
		}
	}

	public void updateGalleryIconToBitmap(Bitmap gallery_bitmap) {
		((ImageButton)findViewById(R.id.gallery)).setImageBitmap(gallery_bitmap);
		// Kept so subclasses can read the bitmap shown on the button.
		this.gallery_bitmap = gallery_bitmap;
	}

	public void updateGalleryIconToBlank() {
		((ImageButton)findViewById(R.id.gallery)).setImageBitmap(null);
		this.gallery_bitmap = null;
	}
}
