/*
 * Receives the JSON reply of the ED photo request through the async HTTP library callbacks. A body
 * status of 200 passes the "edPhotos" array to the application. It then caches the array text, the
 * current time and the current project id in shared preferences. Other body statuses map to
 * FORBIDDEN or FAILURE with different toasts. Both failure overloads treat network errors the same
 * way.
 */
package jp.ac.renvarix.dsr.cias.hunting2;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;

import jp.ac.renvarix.dsr.cias.hunting2.photo.RequestType;
import jp.ac.renvarix.dsr.cias.hunting2.photo.ResultStatus;
import jp.ac.renvarix.dsr.cias.hunting2.photo.ProgressListener;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the reply of the ED photo request; every path dismisses the dialog if present and
 * reports exactly one result to the callback with RequestType.GET_ED_PHOTOS.
 */
final class EdPhotoDownloadHandler extends JsonHttpResponseHandler {

    final MemoryHuntingApplication application;
    final ProgressDialog progressDialog;
    final ProgressListener callback;
    /**
     * This context is used only to show toasts.
     */
    final Context context;

    EdPhotoDownloadHandler(MemoryHuntingApplication app, ProgressDialog dialog, ProgressListener callback, Context context) {
        this.application = app;
        this.progressDialog = dialog;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
        new StringBuilder("GET_ED_PHOTOS.onFailure():").append(e);

        if (progressDialog != null) progressDialog.dismiss();
        Toast.makeText(context, R.string.network_error, Toast.LENGTH_LONG).show();
        callback.onProgress(ResultStatus.FAILURE, RequestType.GET_ED_PHOTOS);
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
        new StringBuilder("GET_ED_PHOTOS.onFailure():").append(e);

        if (progressDialog != null) progressDialog.dismiss();
        Toast.makeText(context, R.string.network_error, Toast.LENGTH_LONG).show();
        callback.onProgress(ResultStatus.FAILURE, RequestType.GET_ED_PHOTOS);
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        new StringBuilder("GET_ED_PHOTOS.onSuccess()").append(response);

        JSONArray edArray;

        try {
            // The "status" key inside the JSON body decides the branch; the HTTP statusCode
            // argument is not consulted. A missing or non-numeric key throws a JSONException,
            // which is caught below.
            int status = response.getInt("status");
            if (response != null && status == 200) {
                edArray = response.getJSONArray("edPhotos");

                application.loadRemotePhotos(edArray);

                new StringBuilder("received edArray length: ").append(edArray.length());

				// Cache the remote ED photos to preference
				application.remoteEdCacheDate = System.currentTimeMillis();
                // The project id is stored with the date and the array, so the cache records when
                // it was fetched and for which project.
                application.remoteEdCacheProjectId = application.currentProject.id;

                SharedPreferences.Editor editor = application.preferences.edit();
				editor.putLong("remote_ed_cache_date", application.remoteEdCacheDate);
                editor.putString("remote_ed_cache_project_id", application.remoteEdCacheProjectId);
                // The array is stored as its JSON text, so a reader must parse it back into a
                // JSONArray.
                editor.putString("remote_ed_photo_cache", edArray.toString());
				editor.commit();

                if (progressDialog != null) progressDialog.dismiss();
                callback.onProgress(ResultStatus.SUCCESS, RequestType.GET_ED_PHOTOS);
            } else if (response != null && (status == 403 || status == 405)) {
                if (progressDialog != null) progressDialog.dismiss();
                callback.onProgress(ResultStatus.FORBIDDEN, RequestType.GET_ED_PHOTOS);
            } else if (response != null && status == 401) {
                if (progressDialog != null) progressDialog.dismiss();
                Toast.makeText(context, R.string.no_online_photo, Toast.LENGTH_LONG).show();
                callback.onProgress(ResultStatus.FAILURE, RequestType.GET_ED_PHOTOS);
            } else {
                if (progressDialog != null) progressDialog.dismiss();
                Toast.makeText(context, R.string.ed_download_error, Toast.LENGTH_LONG).show();
                callback.onProgress(ResultStatus.FAILURE, RequestType.GET_ED_PHOTOS);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (progressDialog != null) progressDialog.dismiss();
            callback.onProgress(ResultStatus.FAILURE, RequestType.GET_ED_PHOTOS);
        }
    }
}
