package jp.ac.renvarix.dsr.cias.hunting2.home;

import jp.ac.renvarix.dsr.cias.hunting2.photo.RequestType;
import jp.ac.renvarix.dsr.cias.hunting2.photo.ResultStatus;

/**
 * Switch tables for LoginActivity.onProgress: stages maps a request type to the login
 * stage (1 set project, 2 get projects, 3 save files), results maps a result status to
 * 1 success or 2 failure. FORBIDDEN and NO_NETWORK count as failure, so the dialog closes.
 */
final class ProgressSwitchMap {
    /**
     * GET_ED_PHOTOS and DELETE_ED_PHOTOS are not listed; their slots stay 0, which matches no
     * stage.
     */
    static final int[] stages = new int[RequestType.values().length];
    static {
        try {
            // Slot is value - 1, so SET_PROJECT (2) lands in slot 1.
            stages[RequestType.SET_PROJECT - 1] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            stages[RequestType.GET_PROJECTS - 1] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            stages[RequestType.SAVE_FILES - 1] = 3;
        } catch (NoSuchFieldError e) {
        }
    }

    /**
     * Four slots, one per status, and every status is mapped, so no slot reads 0.
     */
    static final int[] results = new int[ResultStatus.values().length];
    static {
        try {
            results[ResultStatus.SUCCESS - 1] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            results[ResultStatus.FAILURE - 1] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            results[ResultStatus.FORBIDDEN - 1] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            results[ResultStatus.NO_NETWORK - 1] = 2;
        } catch (NoSuchFieldError e) {
        }
    }
}
