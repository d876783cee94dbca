package jp.ac.renvarix.dsr.cias.hunting2;

import jp.ac.renvarix.dsr.cias.hunting2.photo.DisplayMode;
import jp.ac.renvarix.dsr.cias.hunting2.photo.EdPhotoKind;

/**
 * Switch tables for BaseDisplayEdPhotoActivity.onProgress, indexed by the int-coded DisplayMode and
 * EdPhotoKind values minus one. requestTypeCases: 1 delete, 2 reload of the remote list.
 * statusCases: 1 success, 2 session timeout, 3 failure (also no network).
 */
final class ProgressSwitchMap {
    static final int[] requestTypeCases = new int[DisplayMode.values().length];
    static final int[] statusCases = new int[EdPhotoKind.values().length];

    static {
        requestTypeCases[DisplayMode.DELETE_ED_PHOTOS - 1] = 1;
        requestTypeCases[DisplayMode.GET_ED_PHOTOS - 1] = 2;
        statusCases[EdPhotoKind.SUCCESS - 1] = 1;
        statusCases[EdPhotoKind.FORBIDDEN - 1] = 2;
        statusCases[EdPhotoKind.FAILURE - 1] = 3;
        statusCases[EdPhotoKind.NO_NETWORK - 1] = 3;
    }
}
