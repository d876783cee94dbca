package jp.ac.renvarix.dsr.cias.hunting2.target.camera;

import android.support.v4.view.ViewPager;

import jp.ac.renvarix.dsr.cias.hunting2.model.ArchiveItem;

/**
 * Pager callback: it keeps the activity's current target photo and position in step with the page
 * shown.
 */
final class PageChangeListener implements ViewPager.OnPageChangeListener {
	final CameraActivity activity;

	PageChangeListener(CameraActivity paramCameraActivity) {
		this.activity = paramCameraActivity;
	}

	@Override
	public final void onPageSelected(int param) {
		// It gets the page's fragment so the new page takes the shared overlay opacity.
		Object f = this.activity.pager.getAdapter().instantiateItem(this.activity.pager, param);
		PhotoPageFragment df = (PhotoPageFragment)f;
		CameraImageView giv = df.imageView;
		if(giv != null) {
			giv.setAlpha(CameraImageView.alphaLevel);
		}
		this.activity.currentIngPhotoId = ((ArchiveItem)this.activity.ingPhotos.get(param)).id;
		new StringBuilder("mCurrentIngPhotoID:").append(this.activity.currentIngPhotoId);
		this.activity.currentPosition = param;
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}
}
