package jp.ac.renvarix.dsr.cias.hunting2.target.camera.opencamera;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.location.Location;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jp.ac.renvarix.dsr.cias.hunting2.R;
import jp.ac.renvarix.dsr.cias.hunting2.model.PhotoRecord;
import jp.ac.renvarix.dsr.cias.hunting2.target.camera.CameraActivity;
import jp.ac.renvarix.dsr.cias.hunting2.target.camera.PhotoScanListener;

/**
 * Live camera preview (android.hardware.Camera on this surface) of {@link MainActivity}. It keeps
 * the sensor, location and orientation state the activity feeds it, and takes the picture: the JPEG
 * is saved in DCIM/&lt;getSaveLocation()&gt;, handed to {@link #takePictureForMemoHun}, and a
 * recorded photo is then passed to the media scanner.
 */
public class Preview extends SurfaceView implements SurfaceHolder.Callback {

	protected SurfaceHolder mHolder;
	protected Camera camera;
	protected int cameraId = 0;
	/**
	 * Lets the preview start in whichever of openCamera and surfaceCreated comes second.
	 */
	private boolean has_surface = false;
	/**
	 * True from takePicture until jpegCallback, and blocks a second capture and focus taps in
	 * between. releaseCamera clears it so a capture cut short by onPause cannot block the next
	 * one.
	 */
	private boolean is_taking_photo = false;

	/** Rotation in degrees of the on-screen controls, see MainActivity.layoutUI(). */
	public int ui_rotation = 0;
	/** Device orientation in degrees, rounded to a quarter turn. */
	protected int current_orientation = 0;

	protected boolean test_has_received_location = false;
	protected boolean has_set_location = false;
	protected Location location;
	protected float location_accuracy;

	protected boolean has_gravity = false;
	protected float[] gravity = new float[3];
	protected boolean has_geomagnetic = false;
	protected float[] geomagnetic = new float[3];
	/** Azimuth, pitch and roll in radians of the camera's view, from calculateGeoDirection(). */
	protected boolean has_geo_direction = false;
	protected float[] geo_direction = new float[3];
	protected boolean has_level_angle = false;
	protected double level_angle;
	protected double orig_level_angle;

	/** Saves the JPEG, lets the subclass record it, and restarts the preview. */
	public final Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera cam) {
			CameraActivity activity = (CameraActivity)getContext();
			File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ((MainActivity)activity).getSaveLocation());
			// The result is ignored; a folder that could not be made shows up as an IOException
			// from the stream below.
			folder.mkdirs();
			// Locale.US keeps the digits ASCII whatever the device locale.
			String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
			File photoFile = new File(folder, name + ".jpg");
			// A second photo in the same second gets a suffix instead of overwriting the first.
			for (int i = 1; photoFile.exists(); i++) {
				// If IMG_x.jpg is taken, this tries IMG_x_1.jpg, then IMG_x_2.jpg, and so on.
				photoFile = new File(folder, name + "_" + i + ".jpg");
			}
			try {
				FileOutputStream out = new FileOutputStream(photoFile);
				out.write(data);
				out.close();
				// Called only after the file is fully written, so the subclass can read it.
				PhotoRecord record = takePictureForMemoHun(activity, data, photoFile);
				if (record != null) {
					MediaScannerConnection.scanFile(activity, new String[] { photoFile.getAbsolutePath() }, null, new PhotoScanListener(activity, record));
				}
			} catch (IOException e) {
				Toast.makeText(activity, R.string.take_photo_failure, Toast.LENGTH_LONG).show();
			}
			// The camera stops its preview to take a picture, so it is restarted here; camera is
			// null if it was released before this callback.
			is_taking_photo = false;
			if (camera != null) {
				camera.startPreview();
			}
		}
	};

	public Preview(Context context, Bundle savedInstanceState) {
		super(context);
		mHolder = getHolder();
		mHolder.addCallback(this);
	}

	public Camera getCamera() {
		return camera;
	}

	/** Opens the camera; the preview starts now if the surface exists, else in surfaceCreated. */
	public void openCamera() {
		camera = Camera.open(cameraId);
		if (has_surface) {
			startCameraPreview();
		}
	}

	public void releaseCamera() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		is_taking_photo = false;
	}

	private void startCameraPreview() {
		try {
			camera.setPreviewDisplay(mHolder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		camera.startPreview();
	}

	/** Takes a photo; the JPEG arrives in jpegCallback. Ignored while no camera is open or a photo is being taken. */
	public void takePicture() {
		if (camera == null || is_taking_photo) {
			return;
		}
		is_taking_photo = true;
		// No shutter or raw callback is given; only the JPEG is requested.
		camera.takePicture(null, null, jpegCallback);
	}

	/**
	 * Records the saved photo; returns the record, or null when none was made (then the file is not
	 * scanned). The base records nothing.
	 */
	protected PhotoRecord takePictureForMemoHun(CameraActivity activity, byte[] data, File photoFile) {
		return null;
	}

	protected void locationChanged(Location location) {
		this.test_has_received_location = true;
		this.location = location;
		this.has_set_location = true;
		// Accuracy is a radius in meters.
		this.location_accuracy = location.getAccuracy();
	}

	protected void onAccelerometerSensorChanged(SensorEvent event) {
		this.has_gravity = true;
		// Copied because the framework may reuse the event and its values array.
		System.arraycopy(event.values, 0, gravity, 0, 3);
		calculateGeoDirection();
	}

	protected void onMagneticSensorChanged(SensorEvent event) {
		this.has_geomagnetic = true;
		System.arraycopy(event.values, 0, geomagnetic, 0, 3);
		calculateGeoDirection();
	}

	/**
	 * Fills geo_direction from gravity and geomagnetic once both are known. The axes are remapped so
	 * the azimuth is the heading the camera looks along (the device's -Z axis).
	 */
	protected void calculateGeoDirection() {
		if (!has_gravity || !has_geomagnetic) {
			return;
		}
		float[] rotation = new float[9];
		// False when the readings give no usable matrix, e.g. in free fall; geo_direction then
		// keeps its last values.
		if (!SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)) {
			return;
		}
		float[] cameraRotation = new float[9];
		SensorManager.remapCoordinateSystem(rotation, SensorManager.AXIS_X, SensorManager.AXIS_Z, cameraRotation);
		SensorManager.getOrientation(cameraRotation, geo_direction);
		has_geo_direction = true;
	}

	/** A tap (also one forwarded from the overlay) asks the camera to focus. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true below for ACTION_DOWN is what lets this view receive the ACTION_UP.
		if (event.getAction() == MotionEvent.ACTION_UP && camera != null && !is_taking_photo) {
			// No callback is passed, so the focus result is not used.
			camera.autoFocus(null);
		}
		return true;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		has_surface = true;
		if (camera != null) {
			startCameraPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only the preview stops; the camera stays open, and surfaceCreated restarts the preview.
		has_surface = false;
		if (camera != null) {
			camera.stopPreview();
		}
	}
}
