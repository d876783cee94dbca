/*
 * Pager listener that copies the selected page's photo id and index into the activity, then
 * rebuilds the options menu.
 */
package jp.ac.renvarix.dsr.cias.hunting2;

import android.support.v4.view.ViewPager;

import jp.ac.renvarix.dsr.cias.hunting2.model.PhotoRecord;

/**
 * ED写真を表示したAdapterから現在のpositionをモデルに反映する.
 *
 * @see BaseDisplayEdPhotoActivity#onOptionsItemSelected(android.view.MenuItem)
 */
final class EdPhotoPageListener implements ViewPager.OnPageChangeListener {

  final BaseDisplayEdPhotoActivity activity;

  EdPhotoPageListener(BaseDisplayEdPhotoActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onPageSelected(int position) {
    // Reads the record from the activity's current list, which setupPager() replaces on each
    // rebuild.
    activity.currentEdPhotoId = ((PhotoRecord) activity.edPhotos.get(position)).id;
    activity.currentPosition = position;
    // The menu depends on the current photo (owner for delete, upload state for the edit button),
    // so it is recomputed after each swipe.
    activity.invalidateOptionsMenu();
  }

  @Override
  public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  @Override
  public final void onPageScrollStateChanged(int state) {
  }
}
