/*
 * Saves one loaded bitmap as a JPEG to fileName and adds the outcome to the application's shared
 * counters numProcessed and numFailed. One instance is made per file, and all of them share these
 * counters. The callback that brings processed plus failed up to numToProcess dismisses the dialog
 * and reports SAVE_FILES, with SUCCESS only when nothing failed. The counters must start at zero
 * and numToProcess must be set before loading begins.
 */
package jp.ac.renvarix.dsr.cias.hunting2;

import android.app.ProgressDialog;

import com.android.volley.VolleyError;

import java.lang.ref.WeakReference;

import jp.ac.renvarix.dsr.cias.hunting2.photo.RequestType;
import jp.ac.renvarix.dsr.cias.hunting2.photo.ResultStatus;
import jp.ac.renvarix.dsr.cias.hunting2.photo.BitmapUtils;
import jp.ac.renvarix.dsr.cias.hunting2.photo.ProgressListener;
import jp.ac.renvarix.dsr.cias.hunting2.photo.loader.BitmapResult;
import jp.ac.renvarix.dsr.cias.hunting2.photo.loader.ImageLoadListener;

final class PhotoSaveCallback implements ImageLoadListener {

    final MemoryHuntingApplication application;
    /**
     * A weak reference keeps the callback from holding the dialog alive. If the dialog has been
     * collected, progress updates and dismissal are skipped.
     */
    private final WeakReference dialogRef;
    private String fileName;
    private ProgressListener listener;

    PhotoSaveCallback(MemoryHuntingApplication application, String fileName, ProgressListener listener, ProgressDialog dialog) {
        this.application = application;
        this.fileName = fileName;
        this.listener = listener;
        this.dialogRef = new WeakReference(dialog);
    }

    private void checkCompletion() {
        ProgressDialog progressDialog = (ProgressDialog) this.dialogRef.get();
        if (progressDialog != null) {
            // Progress counts finished files, failures included. For example, 3 saved and 1 failed
            // shows 4.
            progressDialog.setProgress(application.numProcessed + application.numFailed);
        }
        // Completion is an exact equality test. With numToProcess 5, 4 saved and 1 failed, the
        // batch reports FAILURE.
        if (application.numToProcess == application.numProcessed + application.numFailed) {
            if (application.numFailed == 0) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                this.listener.onProgress(ResultStatus.SUCCESS, RequestType.SAVE_FILES);
                return;
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            this.listener.onProgress(ResultStatus.FAILURE, RequestType.SAVE_FILES);
        }
    }

    @Override
    public final void onErrorResponse(VolleyError anError) {
        new StringBuilder("Create file Error:").append(this.fileName);
        application.numFailed++;
        checkCompletion();
    }

    @Override
    public final void onResponse(BitmapResult response) {
        // Only a non-null bitmap is saved and counted; a response without a bitmap leaves the
        // counters unchanged.
        if (response.bitmap != null) {
            try {
                BitmapUtils.saveJpeg(response.bitmap, this.fileName);

                new StringBuilder("Create file OK:").append(this.fileName).append(":bitmapSize=").append(response.bitmap.getByteCount());
                application.numProcessed++;
            } catch (Exception e) {
                e.printStackTrace();
                application.numFailed++;
            }
            checkCompletion();
        }
    }

}
