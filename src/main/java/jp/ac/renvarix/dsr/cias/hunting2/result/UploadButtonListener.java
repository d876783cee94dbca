/*
 * Handles the upload button by checking, in order: an active network connection, a valid session,
 * photos left to upload, and no upload service already running. Only when all pass does it show
 * the yes/cancel dialog, whose positive answer ResultListActivity handles in onPositive. A failed
 * check shows a long toast, except an expired session, which returns to HomeActivity with
 * sessionTimeout set and finishes this screen.
 */
package jp.ac.renvarix.dsr.cias.hunting2.result;

import app.ui.res.ActionDialog;

import android.content.Intent;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Toast;

import jp.ac.renvarix.dsr.cias.hunting2.R;
import jp.ac.renvarix.dsr.cias.hunting2.home.HomeActivity;

final class UploadButtonListener implements View.OnClickListener {

    final ResultListActivity activity;

    UploadButtonListener(ResultListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // check network connection
        NetworkInfo networkInfo = activity.connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, so both conditions are
        // needed before uploading.
        if (networkInfo != null && networkInfo.isConnected()) {

            // check session
            if (!activity.app.isSessionValid()) {
                // send user to log in again
                Intent intent = new Intent(activity,
                        HomeActivity.class);
                intent.putExtra("sessionTimeout", true);
                // CLEAR_TOP returns to an existing HomeActivity instead of stacking a new one, and
                // finish removes this screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                activity.finish();
            } else {
                // if there is something to upload

                if (activity.app.getUnuploadedPhotos()
                        .size() > 0) {
                    // Checked before the dialog, so a second batch is not offered while the
                    // service is still uploading.
                    if (activity.app.isUploadServiceRunning()) {
                        Toast.makeText(activity, R.string.uploading_other_service,
                                Toast.LENGTH_LONG).show();
                    } else {
                        // show confirmation dialog
                        ActionDialog
                                .createBuilder(activity,
                                        activity.getSupportFragmentManager())
                                .setTitle(R.string.upload_dialog_title)
                                .setMessage(R.string.upload_dialog_message)
                                .setPositiveButtonText(R.string.yes)
                                .setNegativeButtonText(R.string.cancel)
                                .show();
                    }

                } else {
                    Toast.makeText(activity, R.string.already_uploaded,
                            Toast.LENGTH_LONG).show();
                }
            }
        } else {
            Toast.makeText(activity, R.string.no_network,
                    Toast.LENGTH_LONG).show();
        }
    }

}
