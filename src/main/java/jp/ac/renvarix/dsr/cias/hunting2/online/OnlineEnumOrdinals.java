package jp.ac.renvarix.dsr.cias.hunting2.online;

import jp.ac.renvarix.dsr.cias.hunting2.photo.DisplayMode;
import jp.ac.renvarix.dsr.cias.hunting2.photo.EdPhotoKind;

// Switch tables for the int-coded DisplayMode and EdPhotoKind values
final class OnlineEnumOrdinals {
    static final int[] requestTypeCases = new int[DisplayMode.values().length];
    static {
        try {
            requestTypeCases[DisplayMode.GET_ED_PHOTOS - 1] = 1;
        } catch (NoSuchFieldError e) {
        }
    }

    static final int[] statusCases = new int[EdPhotoKind.values().length];
    static {
        try {
            statusCases[EdPhotoKind.SUCCESS - 1] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            statusCases[EdPhotoKind.FAILURE - 1] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            statusCases[EdPhotoKind.FORBIDDEN - 1] = 3;
        } catch (NoSuchFieldError e) {
        }
    }
}
