/*
 * Handles the JSON response to a project-list request and reports the outcome to a
 * ProgressListener under GET_PROJECTS. A body "status" of 200 hands the "projects" array to the
 * application for parsing, then reports SUCCESS. A status of 403 or 405 reports FORBIDDEN without
 * a toast. Other statuses and both transport-failure overloads show an error toast and report
 * FAILURE. A malformed body reports FAILURE without a toast.
 */
package jp.ac.renvarix.dsr.cias.hunting2;

import android.content.Context;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;

import jp.ac.renvarix.dsr.cias.hunting2.photo.RequestType;
import jp.ac.renvarix.dsr.cias.hunting2.photo.ResultStatus;
import jp.ac.renvarix.dsr.cias.hunting2.photo.ProgressListener;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class GetProjectsCallback extends JsonHttpResponseHandler {
    final MemoryHuntingApplication app;
    final ProgressListener callback;
    final Context context;

    GetProjectsCallback(MemoryHuntingApplication app, ProgressListener callback, Context context) {
        super();
        this.app = app;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        (new StringBuilder("GET_PROJECTS.onFailure():")).append(throwable);
        Toast.makeText(context, R.string.network_error, Toast.LENGTH_LONG).show();
        callback.onProgress(ResultStatus.FAILURE, RequestType.GET_PROJECTS);
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
        (new StringBuilder("GET_PROJECTS.onSuccess()")).append(jsonObject);
        try {
            // This is the body's status field, not the HTTP code; if it is missing, control jumps
            // to the catch.
            int status = jsonObject.getInt("status");
            if (jsonObject != null && status == 200) {
                JSONArray projects = jsonObject.getJSONArray("projects");
                // The listener is notified only after parseProjects returns. A missing "projects"
                // array throws first and reports FAILURE instead.
                app.parseProjects(projects);
                callback.onProgress(ResultStatus.SUCCESS, RequestType.GET_PROJECTS);
            } else if (jsonObject != null && (status == 403 || status == 405)) {
                callback.onProgress(ResultStatus.FORBIDDEN, RequestType.GET_PROJECTS);
            } else {
                Toast.makeText(context, R.string.get_projects_failure, Toast.LENGTH_LONG).show();
                callback.onProgress(ResultStatus.FAILURE, RequestType.GET_PROJECTS);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A malformed body is reported as FAILURE with no toast.
            callback.onProgress(ResultStatus.FAILURE, RequestType.GET_PROJECTS);
        }
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        (new StringBuilder("GET_PROJECTS.onFailure():")).append(throwable);
        Toast.makeText(context, R.string.network_error, Toast.LENGTH_LONG).show();
        callback.onProgress(ResultStatus.FAILURE, RequestType.GET_PROJECTS);
    }
}
