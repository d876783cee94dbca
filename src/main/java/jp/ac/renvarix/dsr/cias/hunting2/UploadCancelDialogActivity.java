/*
 * Asks the user whether to stop the running upload, then closes in either case. A "yes" sends
 * UploadService a cancel request. When the activity is reopened from the recent-apps history, no
 * dialog is shown and the user is sent to the home screen instead.
 */
package jp.ac.renvarix.dsr.cias.hunting2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import app.ui.res.ActionDialog;
import app.ui.res.ButtonListener;

import jp.ac.renvarix.dsr.cias.hunting2.home.HomeActivity;
import jp.ac.renvarix.dsr.cias.hunting2.result.UploadService;

/**
 * A dialog-only Activity; onPositive() is the positive answer and onNegative() the negative one.
 */
public class UploadCancelDialogActivity extends FragmentActivity implements ButtonListener {

    private MemoryHuntingApplication application;

    // Dialog応答の実装
    //
    @Override
    public final void onPositive() {
        // The cancel request is sent only while the service runs, since startService() would
        // otherwise start the service just to cancel it.
        final Intent intent = new Intent(getApplicationContext(), UploadService.class);
        intent.putExtra("cancelUpload", true);
        // The cancel request is also the start command, so it is delivered only when the service
        // is running.
        if (application.isUploadServiceRunning()) {
            startService(intent);
        }
        finish();
    }

    @Override
    public final void onNegative() {
        finish();
    }

    //
    // dialog応答ここまで

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (MemoryHuntingApplication) getApplication();
        // When launched from history the original request is stale, so the activity sends the user
        // home instead of asking again.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
            ActionDialog.createBuilder(this, getSupportFragmentManager()).
                    setTitle(R.string.upload_cancel_dialog_title).
                    setMessage(R.string.upload_cancel_dialog_message).
                    setPositiveButtonText(R.string.yes).setNegativeButtonText(R.string.no).show();

        } else {
            final Intent intent = new Intent(this, HomeActivity.class);
            // CLEAR_TOP brings back an existing home instance and removes the activities above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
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
