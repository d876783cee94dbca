package jp.ac.renvarix.dsr.cias.hunting2;

import android.support.v4.view.cw;

import jp.ac.renvarix.dsr.cias.hunting2.model.PhotoRecord;

/**
 * ED写真を表示したAdapterから現在のpositionをモデルに反映する.
 *
 * @see BaseDisplayEdPhotoActivity#onOptionsItemSelected(android.view.MenuItem)
 */
final class EdPhotoPageListener implements cw {

  final BaseDisplayEdPhotoActivity activity;

  EdPhotoPageListener(BaseDisplayEdPhotoActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void a(int position) {
    activity.currentEdPhotoId = ((PhotoRecord) activity.edPhotos.get(position)).id;
    activity.currentPosition = position;
    activity.invalidateOptionsMenu();
  }
}
