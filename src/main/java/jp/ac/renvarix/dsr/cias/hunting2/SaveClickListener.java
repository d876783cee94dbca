/*
 * Copies the edited title and description into the photo record, calls setupPager, persists the
 * local photos, then closes the dialog and releases the orientation lock.
 */
package jp.ac.renvarix.dsr.cias.hunting2;

import android.view.View;

final class SaveClickListener implements android.view.View.OnClickListener {
    final EditMetadataDialog dialog;

    SaveClickListener(EditMetadataDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view)
    {
        // Blank fields store empty strings, not null.
        dialog.photo.title = dialog.titleEdit.getText().toString();
        dialog.photo.description = dialog.descriptionEdit.getText().toString();
        dialog.activity.setupPager();
        dialog.activity.application.saveLocalPhotos();
        dialog.dismiss();
        dialog.activity.application.setOrientationLock(dialog.activity, false);
    }
}
