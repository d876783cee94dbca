package jp.ac.renvarix.dsr.cias.hunting2;

import jp.ac.renvarix.dsr.cias.hunting2.photo.RequestType;
import jp.ac.renvarix.dsr.cias.hunting2.photo.ResultStatus;

/**
 * Switch tables for BaseDisplayEdPhotoActivity.onProgress, indexed by the int-coded RequestType and
 * ResultStatus values minus one. requestTypeCases: 1 delete, 2 reload of the remote list.
 * statusCases: 1 success, 2 session timeout, 3 failure (also no network).
 */
final class ProgressSwitchMap {
    /**
     * Sized by values().length, so a type or status with no entry keeps 0, which matches no case.
     */
    static final int[] requestTypeCases = new int[RequestType.values().length];
    static final int[] statusCases = new int[ResultStatus.values().length];

    static {
        // Codes are 1-based, so DELETE_ED_PHOTOS (5) goes in slot 4.
        requestTypeCases[RequestType.DELETE_ED_PHOTOS - 1] = 1;
        requestTypeCases[RequestType.GET_ED_PHOTOS - 1] = 2;
        statusCases[ResultStatus.SUCCESS - 1] = 1;
        statusCases[ResultStatus.FORBIDDEN - 1] = 2;
        statusCases[ResultStatus.FAILURE - 1] = 3;
        statusCases[ResultStatus.NO_NETWORK - 1] = 3;
    }
}
