/*
 * Reacts to a click by calling onPositive on the ButtonListener the dialog returns at that moment,
 * if any, then dismisses the dialog either way.
 */
package app.ui.res;

import android.view.View;

final class PositiveClickListener implements View.OnClickListener {
    final ActionDialog dialog;

    PositiveClickListener(final ActionDialog dialog) {
        this.dialog = dialog;
    }

    @Override public final void onClick(final View v) {
        final ButtonListener listener = dialog.getButtonListener();
        if (listener != null) {
            listener.onPositive();
        }
        dialog.dismiss();
    }
}
