package jp.ac.renvarix.dsr.cias.hunting2;

import android.content.Context;
import android.widget.Toast;

import jp.ac.renvarix.dsr.cias.hunting2.photo.DisplayMode;
import jp.ac.renvarix.dsr.cias.hunting2.photo.EdPhotoKind;
import jp.ac.renvarix.dsr.cias.hunting2.photo.ProgressListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the project-list response. Every outcome reports to the listener with GET_PROJECTS.
 */
final class GetProjectsCallback extends com.c.a.a.n {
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
    public final void a(int statusCode, Throwable throwable) {
        (new StringBuilder("GET_PROJECTS.onFailure():")).append(throwable);
        Toast.makeText(context, R.string.network_error, Toast.LENGTH_LONG).show();
        callback.onProgress(EdPhotoKind.FAILURE, DisplayMode.GET_PROJECTS);
    }

    @Override
    public final void a(JSONObject jsonObject) {
        (new StringBuilder("GET_PROJECTS.onSuccess()")).append(jsonObject);
        try {
            // getInt runs before the null checks below, so those checks cannot guard against a
            // null object.
            int status = jsonObject.getInt("status");
            if (jsonObject != null && status == 200) {
                JSONArray projects = jsonObject.getJSONArray("projects");
                app.setProjects(projects);
                callback.onProgress(EdPhotoKind.SUCCESS, DisplayMode.GET_PROJECTS);
            } else if (jsonObject != null && (status == 403 || status == 405)) {
                callback.onProgress(EdPhotoKind.FORBIDDEN, DisplayMode.GET_PROJECTS);
            } else {
                Toast.makeText(context, R.string.get_projects_failure, Toast.LENGTH_LONG).show();
                callback.onProgress(EdPhotoKind.FAILURE, DisplayMode.GET_PROJECTS);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onProgress(EdPhotoKind.FAILURE, DisplayMode.GET_PROJECTS);
        }
    }

    @Override
    public final void b(int statusCode, Throwable throwable) {
        (new StringBuilder("GET_PROJECTS.onFailure():")).append(throwable);
        Toast.makeText(context, R.string.network_error, Toast.LENGTH_LONG).show();
        callback.onProgress(EdPhotoKind.FAILURE, DisplayMode.GET_PROJECTS);
    }
}
