/*
 * Carries the state of the photo metadata editor: the record, the inflated form view and its title
 * and description fields. The save and cancel listeners read all of these back through this
 * dialog. build wires the form and both buttons into the dialog parameters.
 */
package jp.ac.renvarix.dsr.cias.hunting2;

import android.view.View;
import android.widget.EditText;

import app.ui.res.ActionDialog;

import jp.ac.renvarix.dsr.cias.hunting2.model.PhotoRecord;

final class EditMetadataDialog extends ActionDialog {
    final BaseDisplayEdPhotoActivity activity;
    final View view;
    final PhotoRecord photo;
    final EditText titleEdit;
    final EditText descriptionEdit;

    EditMetadataDialog(BaseDisplayEdPhotoActivity baseDisplayEdPhotoActivity, View view, PhotoRecord ed,
            EditText titleEdit, EditText descriptionEdit) {
        super();
        this.activity = baseDisplayEdPhotoActivity;
        this.view = view;
        this.photo = ed;
        this.titleEdit = titleEdit;
        this.descriptionEdit = descriptionEdit;
    }

    @Override
    protected final Params build(Params params) {
        params.setTitle(R.string.edit_metadata);
        params.setView(view);

        // Both listeners receive this dialog so they can read the fields, dismiss it and reach the
        // activity.
        SaveClickListener saveClickListener = new SaveClickListener(this);
        params.setPositiveButton(R.string.save, saveClickListener);

        CancelClickListener cancelClickListener = new CancelClickListener(this);
        params.setNegativeButton(R.string.cancel, cancelClickListener);

        return params;
    }
}
