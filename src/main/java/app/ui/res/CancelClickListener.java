/*
 * Dismisses the ActionDialog passed at construction on each click, without consulting any
 * ButtonListener.
 */
package app.ui.res;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    final ActionDialog dialog;

    CancelClickListener(final ActionDialog dialog) {
        this.dialog = dialog;
    }

    @Override public final void onClick(final View v) {
        dialog.dismiss();
    }
}
