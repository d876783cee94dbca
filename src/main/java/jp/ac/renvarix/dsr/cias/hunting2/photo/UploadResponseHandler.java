package jp.ac.renvarix.dsr.cias.hunting2.photo;

import org.json.JSONException;
import org.json.JSONObject;

final class UploadResponseHandler extends com.c.a.a.n {

	final UploadTask task;
	final UploadTasksRunner runner;

	UploadResponseHandler(UploadTask task, UploadTasksRunner runner) {
		super();
		this.task = task;
		this.runner = runner;
	}

	@Override
	public final void a(int progress, int max) {
		runner.onProgress(progress, max);
	}


	@Override
	public final void a(int statusCode, Throwable e) {
		task.storeObject(
				"error", "http error:code=" + statusCode + "\n" + e);
		task.succeeded = false;
		runner.onTaskComplete(task.callback);
	}


	@Override
	public final void a(JSONObject response) {

		new StringBuilder("Upload.onSuccess():").append(response);

		try {
			// Success needs a JSON "status" field of 200, not just an HTTP success.
			if (response != null && response.getInt("status") == 200) {
				task.succeeded = true;
				runner.onTaskComplete(task.callback);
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
		runner.onTaskComplete(task.callback);
	}


	@Override
	public final void b(int statusCode, Throwable e) {
		task.storeObject(
				"error", "http error:code=" + statusCode + "\n" + e);
		task.succeeded = false;
		runner.onTaskComplete(task.callback);
	}

	@Override
	public final void c() {
		task.succeeded = false;
		runner.onTaskComplete(task.callback);
	}

}
