/*
 * Builds a dialog in code. onCreateDialog asks build(Params) for the contents, then stacks an
 * optional title, either a custom view or a message, and a row of buttons in one vertical layout.
 * The default build reads back the texts that Builder stored in the fragment's arguments, so those
 * texts survive when the framework recreates the fragment. Each part gets a fixed view id, so it
 * can be looked up after creation.
 */
package app.ui.res;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Dialog fragment with a title, a message or a custom view, and up to three buttons (negative,
 * neutral, positive). Answers go to the ButtonListener looked up at click time; every button then
 * dismisses the dialog. Plain dialogs are opened with createBuilder(...).show(), which keeps the
 * texts in the fragment's arguments; subclasses override build(Params) to set their own title,
 * view and buttons.
 */
public class ActionDialog extends DialogFragment {
    /**
     * Builder writes these argument keys and build reads them. A missing key reads as null, which
     * leaves that part out of the dialog.
     */
    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_POSITIVE = "positive_button";
    private static final String ARG_NEGATIVE = "negative_button";
    private static final String ARG_NEUTRAL = "neutral_button";

    /**
     * Request code of the dialog; no dialog of the app sets one, so it stays 0.
     */
    int requestCode;

    /**
     * The public no-argument constructor lets the fragment framework recreate the dialog, for
     * example after a rotation, with its saved arguments.
     */
    public ActionDialog() {
    }

    /**
     * The context turns string ids into text when each Builder setter is called. The manager is
     * used only by show().
     */
    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(context, fragmentManager);
    }

    /**
     * The target fragment if it implements ButtonListener, else the host activity if it does,
     * else null.
     */
    protected ButtonListener getButtonListener() {
        final Fragment target = getTargetFragment();
        if (target instanceof ButtonListener) {
            return (ButtonListener) target;
        }
        if (getActivity() instanceof ButtonListener) {
            return (ButtonListener) getActivity();
        }
        return null;
    }

    /**
     * Fills params from the arguments stored by the Builder. A button is added only for a text
     * that was set.
     */
    protected Params build(Params params) {
        // This expects the bundle that Builder.show attaches. Subclasses that override build do
        // not depend on it.
        final Bundle args = getArguments();
        params.title = args.getCharSequence(ARG_TITLE);
        params.message = args.getCharSequence(ARG_MESSAGE);
        // A button exists only when its text is non-null, because addButton skips null texts. Each
        // configured button gets its own listener object bound to this dialog.
        if (args.getCharSequence(ARG_POSITIVE) != null) {
            params.positiveText = args.getCharSequence(ARG_POSITIVE);
            params.positiveListener = new PositiveClickListener(this);
        }
        if (args.getCharSequence(ARG_NEGATIVE) != null) {
            params.negativeText = args.getCharSequence(ARG_NEGATIVE);
            params.negativeListener = new NegativeClickListener(this);
        }
        if (args.getCharSequence(ARG_NEUTRAL) != null) {
            params.neutralText = args.getCharSequence(ARG_NEUTRAL);
            params.neutralListener = new CancelClickListener(this);
        }
        return params;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Context context = getActivity();
        // build runs before any view exists, so a subclass can fill params first. The Params
        // context is the host activity.
        final Params params = build(new Params(context));
        final Dialog dialog = new Dialog(context);
        // The window's title bar is turned off because the title is drawn as a TextView inside
        // content. requestWindowFeature has to come before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16dp is converted to pixels and rounded: density 2.0 gives 32.5, which truncates to 32;
        // density 1.5 gives 24.5, which truncates to 24.
        final int padding = (int) (16 * context.getResources().getDisplayMetrics().density + 0.5f);
        final LinearLayout content = new LinearLayout(context);
        content.setId(ViewIds.sdl__content);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        if (params.title != null) {
            content.addView(newText(context, ViewIds.sdl__title, params.title, 20));
        }
        // A custom view replaces the message.
        if (params.view != null) {
            content.addView(params.view);
        } else if (params.message != null) {
            content.addView(newText(context, ViewIds.sdl__message, params.message, 16));
        }
        // The button row is added even when no button was configured; it is then an empty
        // horizontal layout.
        final LinearLayout buttons = new LinearLayout(context);
        buttons.setId(ViewIds.sdl__button_panel);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // Buttons go left to right as negative, neutral, positive. Each has width 0 and weight 1,
        // so the present buttons share the row equally; two buttons get half each.
        addButton(buttons, ViewIds.sdl__negative_button, params.negativeText, params.negativeListener);
        addButton(buttons, ViewIds.sdl__neutral_button, params.neutralText, params.neutralListener);
        addButton(buttons, ViewIds.sdl__positive_button, params.positiveText, params.positiveListener);
        content.addView(buttons);
        dialog.setContentView(content);
        // A tap outside cancels the dialog without calling any button listener.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    private static TextView newText(Context context, int id, CharSequence text, float size) {
        final TextView view = new TextView(context);
        view.setId(id);
        view.setText(text);
        // setTextSize(float) uses scaled pixels: 20 for the title, 16 for the message.
        view.setTextSize(size);
        return view;
    }

    private static void addButton(LinearLayout panel, int id, CharSequence text, View.OnClickListener listener) {
        // A null text means the button was not configured. No view is created, so findViewById
        // with its id returns null.
        if (text == null) {
            return;
        }
        final Button button = new Button(panel.getContext());
        button.setId(id);
        button.setText(text);
        button.setOnClickListener(listener);
        panel.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
    }

    /**
     * What the dialog shows, filled by build(Params).
     */
    public static class Params {
        final Context context;
        CharSequence title;
        CharSequence message;
        View view;
        CharSequence positiveText;
        View.OnClickListener positiveListener;
        CharSequence negativeText;
        View.OnClickListener negativeListener;
        CharSequence neutralText;
        View.OnClickListener neutralListener;

        /**
         * Only onCreateDialog creates Params. It passes the activity so the setters can resolve
         * string ids.
         */
        Params(Context context) {
            this.context = context;
        }

        /**
         * Each setter resolves its id immediately and returns this for chaining. Params has no
         * message setter, so a message only comes from the arguments.
         */
        public Params setTitle(int titleId) {
            title = context.getText(titleId);
            return this;
        }

        public Params setView(View view) {
            this.view = view;
            return this;
        }

        /**
         * Unlike Builder, the Params button setters take the click listener directly, so a
         * subclass controls what its buttons do.
         */
        public Params setPositiveButton(int textId, View.OnClickListener listener) {
            positiveText = context.getText(textId);
            positiveListener = listener;
            return this;
        }

        public Params setNegativeButton(int textId, View.OnClickListener listener) {
            negativeText = context.getText(textId);
            negativeListener = listener;
            return this;
        }
    }

    /**
     * Collects title, message and button texts into the arguments of a new ActionDialog; show()
     * adds it with the tag "simple_dialog".
     */
    public static class Builder {
        private final Context context;
        private final FragmentManager fragmentManager;
        /**
         * The setters fill this bundle and show() hands it to the dialog. Calling a setter again
         * overwrites its key.
         */
        private final Bundle args = new Bundle();

        Builder(Context context, FragmentManager fragmentManager) {
            this.context = context;
            this.fragmentManager = fragmentManager;
        }

        public Builder setTitle(int titleId) {
            args.putCharSequence(ARG_TITLE, context.getText(titleId));
            return this;
        }

        public Builder setMessage(int messageId) {
            // The id is resolved here, so the arguments keep the text rather than the id.
            return setMessage(context.getText(messageId));
        }

        public Builder setMessage(CharSequence message) {
            args.putCharSequence(ARG_MESSAGE, message);
            return this;
        }

        public Builder setPositiveButtonText(int textId) {
            args.putCharSequence(ARG_POSITIVE, context.getText(textId));
            return this;
        }

        public Builder setNegativeButtonText(int textId) {
            args.putCharSequence(ARG_NEGATIVE, context.getText(textId));
            return this;
        }

        public DialogFragment show() {
            final ActionDialog dialog = new ActionDialog();
            // Arguments must be set before show so that build can read them when the dialog is
            // created.
            dialog.setArguments(args);
            dialog.show(fragmentManager, "simple_dialog");
            return dialog;
        }
    }
}
