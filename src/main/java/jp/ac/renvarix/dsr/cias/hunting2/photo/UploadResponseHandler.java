/*
 * Turns the HTTP outcome of one UploadTask's post into the task's result. It sets succeeded and
 * stores an error message on failure. On every outcome it then calls onTaskComplete on the runner
 * once, which lets the runner merge the task's data and decide whether to start the next task.
 * Upload progress is passed through to the runner unchanged.
 */
package jp.ac.renvarix.dsr.cias.hunting2.photo;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

final class UploadResponseHandler extends JsonHttpResponseHandler {

	final UploadTask task;
	final UploadTasksRunner runner;

	UploadResponseHandler(UploadTask task, UploadTasksRunner runner) {
		super();
		this.task = task;
		this.runner = runner;
	}

	@Override
	public final void onProgress(int bytesWritten, int totalSize) {
		runner.onProgress(bytesWritten, totalSize);
	}


	@Override
	public final void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
		task.storeObject(
				"error", "http error:code=" + statusCode + "\n" + e);
		task.succeeded = false;
		runner.onTaskComplete(task.photoRecord);
	}


	@Override
	public final void onSuccess(int statusCode, Header[] headers, JSONObject response) {

		new StringBuilder("Upload.onSuccess():").append(response);

		try {
			// Success needs a JSON body whose status field is 200; the HTTP status alone is not
			// enough. A body without a status field throws JSONException and falls into the
			// illegal json branch.
			if (response != null && response.getInt("status") == 200) {
				task.succeeded = true;
				runner.onTaskComplete(task.photoRecord);
				return;
			}
			else {
				if (response != null) {
					task.storeObject("error", "server error:code=" + response.getInt("status") + "\n" + response);
				}
				else {
					task.storeObject("error", "server error:code=null");
				}
			}
		}
		catch (final JSONException e) {
			e.printStackTrace();
			task.storeObject("error", "illegal json\n" + e);
		}

		task.succeeded = false;
		runner.onTaskComplete(task.photoRecord);
	}


	@Override
	public final void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
		task.storeObject(
				"error", "http error:code=" + statusCode + "\n" + e);
		task.succeeded = false;
		runner.onTaskComplete(task.photoRecord);
	}

	@Override
	public final void onCancel() {
		task.succeeded = false;
		runner.onTaskComplete(task.photoRecord);
	}

}
