/*
 * Maps the int-coded request types and result statuses to case numbers for
 * ProjectOnlineActivity.onProgress, which indexes each table with value minus one.
 */
package jp.ac.renvarix.dsr.cias.hunting2.online;

import jp.ac.renvarix.dsr.cias.hunting2.photo.RequestType;
import jp.ac.renvarix.dsr.cias.hunting2.photo.ResultStatus;

// Switch tables for the int-coded RequestType and ResultStatus values
final class ProgressSwitchMap {
    static final int[] requestTypeCases = new int[RequestType.values().length];
    static {
        try {
            requestTypeCases[RequestType.GET_ED_PHOTOS - 1] = 1;
        } catch (NoSuchFieldError e) {
        }
    }

    /**
     * Statuses left out keep 0 and fall to the switch's default branch; for example, NO_NETWORK is
     * 4, so statusCases[3] stays 0.
     */
    static final int[] statusCases = new int[ResultStatus.values().length];
    static {
        try {
            statusCases[ResultStatus.SUCCESS - 1] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            statusCases[ResultStatus.FAILURE - 1] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            statusCases[ResultStatus.FORBIDDEN - 1] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
