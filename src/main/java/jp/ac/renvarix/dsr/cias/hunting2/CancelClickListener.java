/*
 * Handles the metadata dialog's cancel button by closing the dialog without saving and releasing
 * the activity's orientation lock.
 */
package jp.ac.renvarix.dsr.cias.hunting2;

import android.view.View;

final class CancelClickListener implements android.view.View.OnClickListener {
    final EditMetadataDialog dialog;

    CancelClickListener(EditMetadataDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        dialog.activity.application.setOrientationLock(dialog.activity, false);
    }
}
