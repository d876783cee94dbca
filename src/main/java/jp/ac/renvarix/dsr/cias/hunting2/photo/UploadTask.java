package jp.ac.renvarix.dsr.cias.hunting2.photo;

import com.c.a.a.x;

import java.io.FileNotFoundException;
import java.net.URI;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;
import org.json.JSONException;

import jp.ac.renvarix.dsr.cias.hunting2.model.PhotoRecord;

public abstract class UploadTask {
	public PhotoRecord callback;																// タスク完了時にランナーへ渡すPhotoRecordオブジェクト
	protected UploadTasksRunner runner = null;
	/**
	 * Starts true; the response handler sets the final value before the runner is told.
	 */
	boolean succeeded = true;
	HashMap data = new HashMap();



	/***
	 * AsyncHttpClientを使ってhttpリクエストを発行するメソッド
	 * @param runner	トランザクション全てを管理するランナーオブジェクト
	 */
	public final void execute(final UploadTasksRunner runner) {
		this.runner = runner;
		x params;
		try {
			params = this.buildParams();
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		catch (JSONException e) {
			e.printStackTrace();
			return;
		}

		// Sets the client timeout to 60 seconds before the request is sent.
		runner.client.a(60 * 1000);
		com.c.a.a.b client = runner.client;
		UploadResponseHandler handler = new UploadResponseHandler(this, runner);			// upload結果はこのハンドラで受ける
		HttpEntity entity = com.c.a.a.b.a(params, handler);
		DefaultHttpClient httpClient = client.a;
		HttpContext httpContext = client.b;
		HttpPost post = new HttpPost(URI.create("https://upload.example/cgi-bin/mh/post_ed_photo.pl").normalize());
		if (entity != null) {
			post.setEntity(entity);
		}
		// Stores the handle of the running request on the runner.
		runner.currentHandle = client.a(httpClient, httpContext, post, handler);
	}




	/**
	 * The data is copied into the runner's mergedData when the task completes.
	 */
	protected final void storeObject(String key, Object value) {
		this.data.put(key, value);
		new StringBuilder("SequentialUploadTask.storeObject() : put(")
		.append(key).append(", ").append(value).append(")");
	}

	public abstract x buildParams() throws FileNotFoundException, JSONException;

}
