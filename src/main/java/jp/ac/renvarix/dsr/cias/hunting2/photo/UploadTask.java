/*
 * Base for one step of a sequential upload. A subclass builds the request parameters, execute
 * posts them through the runner's shared client, and UploadResponseHandler later reports the
 * outcome. succeeded and the data map carry the result, which the runner merges once the task
 * completes.
 */
package jp.ac.renvarix.dsr.cias.hunting2.photo;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.FileNotFoundException;
import java.util.HashMap;

import org.json.JSONException;

import jp.ac.renvarix.dsr.cias.hunting2.model.PhotoRecord;

public abstract class UploadTask {
	public PhotoRecord photoRecord;																// タスク完了時にランナーへ渡すPhotoRecordオブジェクト
	protected UploadTasksRunner runner = null;
	boolean succeeded = true;
	HashMap data = new HashMap();



	/***
	 * AsyncHttpClientを使ってhttpリクエストを発行するメソッド
	 * @param runner	トランザクション全てを管理するランナーオブジェクト
	 */
	public final void execute(final UploadTasksRunner runner) {
		this.runner = runner;
		RequestParams params;
		try {
			// If building the parameters fails, completion is reported at once, within this call,
			// with succeeded false and an error message stored; no request is sent.
			params = this.buildParams();
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
			storeObject("error", "file not found\n" + e);
			succeeded = false;
			runner.onTaskComplete(photoRecord);
			return;
		}
		catch (JSONException e) {
			e.printStackTrace();
			storeObject("error", "illegal json\n" + e);
			succeeded = false;
			runner.onTaskComplete(photoRecord);
			return;
		}

		// The 60-second timeout is set on the client that all tasks of the runner share.
		runner.client.setTimeout(60 * 1000);
		AsyncHttpClient client = runner.client;
		UploadResponseHandler handler = new UploadResponseHandler(this, runner);			// upload結果はこのハンドラで受ける
		// The handle of the in-flight request is kept on the runner, replacing the previous task's
		// handle.
		runner.currentHandle = client.post("https://upload.example/cgi-bin/mh/post_ed_photo.pl", params, handler);
	}




	protected final void storeObject(String key, Object value) {
		this.data.put(key, value);
		new StringBuilder("SequentialUploadTask.storeObject() : put(")
		.append(key).append(", ").append(value).append(")");
	}

	public abstract RequestParams buildParams() throws FileNotFoundException, JSONException;

}
