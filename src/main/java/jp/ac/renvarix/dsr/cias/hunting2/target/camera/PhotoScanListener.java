/*
 * When the media scan of a saved photo finishes, stores the returned URI on the record and saves
 * the photo store, and getLatestMedia later reads that URI. A null record is ignored.
 */
package jp.ac.renvarix.dsr.cias.hunting2.target.camera;

import android.media.MediaScannerConnection;
import android.net.Uri;

import jp.ac.renvarix.dsr.cias.hunting2.model.PhotoRecord;

public final class PhotoScanListener implements MediaScannerConnection.OnScanCompletedListener {
	final PhotoRecord photo;
	final CameraActivity activity;

	public PhotoScanListener(CameraActivity activity, PhotoRecord photo) {
		this.activity = activity;
		this.photo = photo;
	}

	@Override
	public final void onScanCompleted(String path, Uri uri) {
		if (this.photo != null) {
			this.photo.mediaUri = uri;
			new StringBuilder("PHOTO URI = ").append(this.photo.mediaUri);
			this.activity.app.saveLocalPhotos();
		}
	}
}
