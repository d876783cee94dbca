package jp.ac.renvarix.dsr.cias.hunting2;

import android.view.View;
import android.widget.EditText;

import jp.ac.renvarix.dsr.cias.hunting2.model.PhotoRecord;

/**
 * Dialog for editing a photo's title and description. The caller supplies the view and the two
 * text fields inside it.
 */
final class EditMetadataDialog extends a.a.a.a.a.o {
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
    public final a.a.a.a.a.c a(a.a.a.a.a.c params) {
        params.d = params.a_3.getText(R.string.edit_metadata);
        params.l = view;
        params.m = false;

        SaveClickListener saveClickListener = new SaveClickListener(this);
        params.e = params.a_3.getText(R.string.save);
        params.f = saveClickListener;

        CancelClickListener cancelClickListener = new CancelClickListener(this);
        params.g = params.a_3.getText(R.string.cancel);
        params.h = cancelClickListener;

        return params;
    }
}
