/*
 * Handles the JSON response to a set-project request and reports to a ProgressListener under
 * SET_PROJECT. A body "status" of 200 caches the "ingPhotos" array on the application and parses
 * it into cachedTargets before reporting SUCCESS. A status of 403 or 405 reports FORBIDDEN
 * silently. Other statuses and both transport-failure overloads show a toast and report FAILURE. A
 * malformed body reports FAILURE without a toast.
 */
package jp.ac.renvarix.dsr.cias.hunting2;

import android.content.Context;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;

import jp.ac.renvarix.dsr.cias.hunting2.photo.RequestType;
import jp.ac.renvarix.dsr.cias.hunting2.photo.ResultStatus;
import jp.ac.renvarix.dsr.cias.hunting2.photo.ProgressListener;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

final class SetProjectCallback extends JsonHttpResponseHandler {
    final MemoryHuntingApplication app;
    final ProgressListener callback;
    final Context context;

    SetProjectCallback(MemoryHuntingApplication application, ProgressListener progressListener, Context context) {
        super();
        this.app = application;
        this.callback = progressListener;
        this.context = context;
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        (new StringBuilder("SET_PROJECT.onFailure():")).append(throwable);
        Toast.makeText(context, R.string.network_error, Toast.LENGTH_LONG).show();
        callback.onProgress(ResultStatus.FAILURE, RequestType.SET_PROJECT);
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
        (new StringBuilder("SET_PROJECT.onSuccess()")).append(jsonObject);
        try {
            // This is the body's status field, not the HTTP code; if it is missing, control jumps
            // to the catch.
            int status = jsonObject.getInt("status");
            if (jsonObject != null && status == 200) {
                // If "ingPhotos" is missing, getJSONArray throws before either assignment, so the
                // earlier cached values stay and FAILURE is reported.
                app.cachedTargetJson = jsonObject.getJSONArray("ingPhotos");
                // Targets are parsed against app.projectId as it stands when the response arrives.
                app.cachedTargets = app.parseTargets(app.cachedTargetJson, app.projectId);
                callback.onProgress(ResultStatus.SUCCESS, RequestType.SET_PROJECT);
            } else if (jsonObject != null && (status == 403 || status == 405)) {
                callback.onProgress(ResultStatus.FORBIDDEN, RequestType.SET_PROJECT);
            } else {
                Toast.makeText(context, R.string.ing_download_error, Toast.LENGTH_LONG).show();
                callback.onProgress(ResultStatus.FAILURE, RequestType.SET_PROJECT);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A malformed body is reported as FAILURE with no toast.
            callback.onProgress(ResultStatus.FAILURE, RequestType.SET_PROJECT);
        }
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        (new StringBuilder("SET_PROJECT.onFailure():")).append(throwable);

        Toast.makeText(context, R.string.network_error, Toast.LENGTH_LONG).show();
        callback.onProgress(ResultStatus.FAILURE, RequestType.SET_PROJECT);
    }
}
