/*
 * Shows an upload error message with a single close button and finishes when it is pressed. When
 * reopened from the recent-apps history, it goes to the home screen instead.
 */
package jp.ac.renvarix.dsr.cias.hunting2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import app.ui.res.ActionDialog;
import app.ui.res.ButtonListener;

import jp.ac.renvarix.dsr.cias.hunting2.home.HomeActivity;

/**
 * Uploadでエラーが出て、その旨を通知するためのダイアログActivity
 */
public class UploadErrorDialogActivity extends FragmentActivity implements ButtonListener {

    @Override
    public final void onPositive() {
        finish();
    }

    @Override
    public final void onNegative() { }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        // A launch from history would show an old error, so in that case the activity goes home
        // instead.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
            // The text comes from the "uploadError" extra of the launching intent and may be null
            // if that extra is missing.
            final String message = intent.getStringExtra("uploadError");
            final ActionDialog.Builder dialog =
                    ActionDialog.createBuilder(this, getSupportFragmentManager()).setTitle(R.string.upload_error_message);
            dialog.setMessage(message);
            dialog.
                    setPositiveButtonText(R.string.drawer_close).show();
        } else {
            final Intent homeIntent = new Intent(this, HomeActivity.class);
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(homeIntent);
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
