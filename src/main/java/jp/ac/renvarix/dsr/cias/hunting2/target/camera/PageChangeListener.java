package jp.ac.renvarix.dsr.cias.hunting2.target.camera;

import android.support.v4.view.cw;

import jp.ac.renvarix.dsr.cias.hunting2.model.ArchiveItem;

/**
 * Pager callback: it keeps the activity's current target photo and position in step with the page
 * shown.
 */
final class PageChangeListener implements cw {
	final CameraActivity activity;

	PageChangeListener(CameraActivity paramCameraActivity) {
		this.activity = paramCameraActivity;
	}

	@Override
	public final void a(int param) {
		// It gets the page's fragment so the new page takes the shared overlay opacity.
		Object f = this.activity.pager.getAdapter().a(this.activity.pager, param);
		PhotoPageFragment df = (PhotoPageFragment)f;
		CameraImageView giv = df.imageView;
		if(giv != null) {
			giv.setAlpha(CameraImageView.alphaLevel);
		}
		this.activity.currentIngPhotoId = ((ArchiveItem)this.activity.ingPhotos.get(param)).id;
		new StringBuilder("mCurrentIngPhotoID:").append(this.activity.currentIngPhotoId);
		this.activity.currentPosition = param;
	}
}
