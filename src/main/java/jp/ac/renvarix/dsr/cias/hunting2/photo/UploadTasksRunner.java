/*
 * Runs an array of UploadTasks one after another on a shared AsyncHttpClient. executeCurrentTask
 * starts the task at cursor, and that task's completion calls onTaskComplete. onTaskComplete
 * merges the task's data into mergedData and, if hasNextTask allows, advances cursor and starts
 * the next task. The chain therefore stops after the last task or after the first failure.
 */
package jp.ac.renvarix.dsr.cias.hunting2.photo;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;

import java.util.HashMap;
import java.util.Set;

import jp.ac.renvarix.dsr.cias.hunting2.model.PhotoRecord;

/***
 * 画像、メタデータトランザクションを直列的に管理するランナー機能
 *
 */
public class UploadTasksRunner {

	public RequestHandle currentHandle;

	public AsyncHttpClient client = new AsyncHttpClient();

	public UploadTask[] tasks;					// 実行するアップロードタスク群

	public int cursor = 0;


	public HashMap mergedData = new HashMap();


	public UploadTasksRunner(UploadTask[] tasks) {
		this.tasks = tasks;
	}


	public final void executeCurrentTask() {
		new StringBuilder(
				"UploadTasksRunner.executeCurrentTask() : executing_task_cursor=")
				.append(cursor);
		currentTask().execute(UploadTasksRunner.this);
	}


	/***
	 * noop
	 * 送信進捗を後処理するメソッド
	 * @param bytesWritten	タスクの進捗byte数
	 * @param totalSize		タスク総byte数
	 */
	public void onProgress(int bytesWritten, int totalSize) {

	}

	/***
	 * タスク完了後の処理
	 * @param photoItem	完了したタスクのPhotoRecord
	 */
	public void onTaskComplete(PhotoRecord photoItem) {
		// Merging comes before the check, so a failed task's error message still reaches
		// mergedData. A key repeated across tasks keeps the later task's value.
		this.mergeTaskData(this.currentTask());

		if (this.hasNextTask()) {
			this.moveToNext();
		}
		else {
			return;
		}
	}

	/***
	 * タスク内にセットされているデータをマージする
	 * @param task	現在完了したので、内部データをマージすべきタスクオブジェクト
	 */
	public final void mergeTaskData(UploadTask task) {
		HashMap data = task.data;
		for (final String key : (Set<String>) data.keySet()) {
			Object object = data.get(key);
			this.mergedData.put(key, object);
			new StringBuilder("UploadTasksRunner.mergeDataFromTask() : put(")
			.append(key).append(", ").append(object).append(")");
		}
	}


	public final UploadTask currentTask() {
		// An empty tasks array makes this throw ArrayIndexOutOfBoundsException.
		return this.tasks[this.cursor];
	}

	public final boolean hasNextTask() {										// 1) 次タスクがなくなった または 2) 現在対象のタスクが失敗していれば、
		// The conditional operator binds loosest, so the result is true only when the current task
		// is not the last and succeeded. With 3 tasks, a successful task at cursor 1 gives true,
		// and cursor 2 gives false.
		return (tasks.length == cursor + 1 ? true : false) || (! currentTask().succeeded) ? false :	true;		// falseを返す
	}

	public final void moveToNext() {
		this.cursor ++ ;												// currentTaskの指す対象を進め、
		executeCurrentTask();											// 		次タスクを実行。
	}


}
