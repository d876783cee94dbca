// Stand-in for the Facebook Android SDK 4.x ShareDialog (not served): takes the content and records it instead of opening a dialog.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.ShareContent;

/**
 * A dialog to share content. {@link #show(ShareContent)} only records the content; tests read it
 * with {@link #getLastShown()}.
 */
public final class ShareDialog {

    private static ShareContent lastShown;

    public ShareDialog(Activity activity) {
    }

    /** Whether content of this type can be shown; always true here. */
    public static boolean canShow(Class<? extends ShareContent> contentType) {
        // Always true, unlike the SDK, which checks whether the content can be shown.
        return true;
    }

    public void show(ShareContent content) {
        lastShown = content;
    }

    /** Stand-in only: the content given to the last {@link #show(ShareContent)}, or null. */
    public static ShareContent getLastShown() {
        return lastShown;
    }
}
