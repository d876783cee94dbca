package app.ui.res;

/**
 * Answer callbacks of an ActionDialog. The host activity (or the target fragment) implements it;
 * the dialog looks it up when a button is clicked.
 */
public interface ButtonListener {
    void onPositive();

    /**
     * The interface has no callback for the neutral button.
     */
    void onNegative();
}
