package jp.ac.renvarix.dsr.cias.hunting2.home;

import jp.ac.renvarix.dsr.cias.hunting2.photo.DisplayMode;
import jp.ac.renvarix.dsr.cias.hunting2.photo.EdPhotoKind;

/**
 * Switch tables for LoginActivity.onProgress: stages maps a DisplayMode request type to the login
 * stage (1 set project, 2 get projects, 3 save files), results maps an EdPhotoKind status to
 * 1 success or 2 failure. FORBIDDEN and NO_NETWORK count as failure, so the dialog closes.
 */
final class ProgressSwitchMap {
    static final int[] stages = new int[DisplayMode.values().length];
    static {
        try {
            stages[DisplayMode.SET_PROJECT - 1] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            stages[DisplayMode.GET_PROJECTS - 1] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            stages[DisplayMode.SAVE_FILES - 1] = 3;
        } catch (NoSuchFieldError e) {
        }
    }

    static final int[] results = new int[EdPhotoKind.values().length];
    static {
        try {
            results[EdPhotoKind.SUCCESS - 1] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            results[EdPhotoKind.FAILURE - 1] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            results[EdPhotoKind.FORBIDDEN - 1] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            results[EdPhotoKind.NO_NETWORK - 1] = 2;
        } catch (NoSuchFieldError e) {
        }
    }
}
