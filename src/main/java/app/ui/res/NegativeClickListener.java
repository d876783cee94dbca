/*
 * Reacts to a click by calling onNegative on the ButtonListener the dialog returns at that moment,
 * if any, then dismisses the dialog either way.
 */
package app.ui.res;

import android.view.View;

final class NegativeClickListener implements View.OnClickListener {
    final ActionDialog dialog;

    NegativeClickListener(final ActionDialog dialog) {
        this.dialog = dialog;
    }

    @Override public final void onClick(final View v) {
        final ButtonListener listener = dialog.getButtonListener();
        if (listener != null) {
            listener.onNegative();
        }
        dialog.dismiss();
    }
}
