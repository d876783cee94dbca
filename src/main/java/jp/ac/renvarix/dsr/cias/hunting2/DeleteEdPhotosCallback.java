/*
 * Receives the JSON response to a delete-photos request and reports the outcome to a
 * ProgressListener under DELETE_ED_PHOTOS. A body "status" of 200 shows a confirmation toast and
 * reports SUCCESS. A status of 403 or 405 reports FORBIDDEN with no toast. Any other status, and
 * both transport-failure overloads, show an error toast and report FAILURE. On every path the
 * optional progress dialog is dismissed before the listener is notified.
 */
package jp.ac.renvarix.dsr.cias.hunting2;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;

import jp.ac.renvarix.dsr.cias.hunting2.photo.RequestType;
import jp.ac.renvarix.dsr.cias.hunting2.photo.ResultStatus;
import jp.ac.renvarix.dsr.cias.hunting2.photo.ProgressListener;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

final class DeleteEdPhotosCallback extends JsonHttpResponseHandler {
    final MemoryHuntingApplication app;
    /**
     * May be null, so each handler checks it before dismissing.
     */
    final ProgressDialog progressDialog;
    final Context context;
    /**
     * Each handler below calls onProgress on it exactly once.
     */
    final ProgressListener callback;

    DeleteEdPhotosCallback(MemoryHuntingApplication application, ProgressDialog progressDialog, Context context,
            ProgressListener progressListener) {
        super();
        app = application;
        this.progressDialog = progressDialog;
        this.context = context;
        callback = progressListener;
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        (new StringBuilder("DELETE_ED_PHOTOS.onFailure():")).append(throwable);

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        Toast.makeText(context, R.string.network_error, Toast.LENGTH_LONG).show();
        callback.onProgress(ResultStatus.FAILURE, RequestType.DELETE_ED_PHOTOS);
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
        (new StringBuilder("Delete.onSuccess()")).append(jsonObject);
        try {
            // This is the application-level status from the body, separate from the HTTP
            // statusCode. A missing or non-integer field throws JSONException, which is handled in
            // the catch below.
            int status = jsonObject.getInt("status");
            if (jsonObject != null && status == 200) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Toast.makeText(context, R.string.remote_deleted, Toast.LENGTH_SHORT).show();
                callback.onProgress(ResultStatus.SUCCESS, RequestType.DELETE_ED_PHOTOS);
            } else if (jsonObject != null && (status == 403 || status == 405)) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                callback.onProgress(ResultStatus.FORBIDDEN, RequestType.DELETE_ED_PHOTOS);
            } else {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Toast.makeText(context, R.string.delete_failure, Toast.LENGTH_LONG).show();
                callback.onProgress(ResultStatus.FAILURE, RequestType.DELETE_ED_PHOTOS);
            }
        } catch (JSONException e) {
            // A malformed body reports FAILURE without the error toast that the other failure
            // paths show.
            e.printStackTrace();
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            callback.onProgress(ResultStatus.FAILURE, RequestType.DELETE_ED_PHOTOS);
        }
    }

    /**
     * This overload receives the raw body text instead of a JSON object and is handled the same
     * way as the overload above.
     */
    @Override
    public final void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        (new StringBuilder("DELETE_ED_PHOTOS.onFailure():")).append(throwable);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        Toast.makeText(context, R.string.network_error, Toast.LENGTH_LONG).show();
        callback.onProgress(ResultStatus.FAILURE, RequestType.DELETE_ED_PHOTOS);
    }
}
