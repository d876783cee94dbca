/*
 * Keeps the camera activity's current target in step with the pager. On each page selection, it
 * applies the shared overlay alpha to that page's image and records the page's photo id and
 * position.
 */
package jp.ac.renvarix.dsr.cias.hunting2.target.camera;

import android.support.v4.view.ViewPager;

import jp.ac.renvarix.dsr.cias.hunting2.model.ArchiveItem;

final class PageChangeListener implements ViewPager.OnPageChangeListener {
	final CameraActivity activity;

	PageChangeListener(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageSelected(int position) {
		// Asks the adapter for the page's fragment. Its image view is null if the view has not
		// been created yet.
		PhotoPageFragment fragment = (PhotoPageFragment)this.activity.pager.getAdapter().instantiateItem(this.activity.pager, position);
		CameraImageView imageView = fragment.imageView;
		if(imageView != null) {
			imageView.setAlpha(CameraImageView.alphaLevel);
		}
		this.activity.currentIngPhotoId = ((ArchiveItem)this.activity.ingPhotos.get(position)).id;
		new StringBuilder("mCurrentIngPhotoID:").append(this.activity.currentIngPhotoId);
		this.activity.currentPosition = position;
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}
}
