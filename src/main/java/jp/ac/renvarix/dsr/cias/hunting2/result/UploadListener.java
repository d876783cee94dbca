/*
 * Reports a batch of upload tasks to UploadService. It updates the progress notification and,
 * after each intermediate task, marks the finished record uploaded and broadcasts "MemoHun_ACTION"
 * so that listeners can refresh. When the last task completes, it builds a final notification for
 * cancellation, success or error, saves and reloads the local photos, broadcasts again, and stops
 * the service for its start id. The service's notification builder, notification manager and
 * phase/percent/length counters are shared state that these callbacks write.
 */
package jp.ac.renvarix.dsr.cias.hunting2.result;

import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import jp.ac.renvarix.dsr.cias.hunting2.R;
import jp.ac.renvarix.dsr.cias.hunting2.UploadErrorDialogActivity;
import jp.ac.renvarix.dsr.cias.hunting2.model.PhotoRecord;
import jp.ac.renvarix.dsr.cias.hunting2.photo.UploadTask;
import jp.ac.renvarix.dsr.cias.hunting2.photo.UploadTasksRunner;

final class UploadListener extends UploadTasksRunner {

    final UploadService service;
    final int startId;

    UploadListener(UploadService _service, UploadTask[] _photos, int _startId) {
        super(_photos);
        service = _service;
        startId = _startId;
    }

    @Override
    public final void onProgress(int now, int max) {
        // This is an integer percent: now=3 and max=8 give 300/8 = 37. max must be non-zero.
        service.uploadPercent = (now * 100) / max;
        service.notificationBuilder.setContentText(service.getString(R.string.uploading) + " " + service.uploadPhase + "/"
                + service.uploadLength);
        service.notificationBuilder.setProgress(100, service.uploadPercent, false);
        // Posting under the R.string.app_name id replaces the same notification each time instead
        // of adding another.
        service.notificationManager.notify(R.string.app_name, service.notificationBuilder.build());

    }

    @Override
    public final void onTaskComplete(PhotoRecord photoItem) {

        // The finished task's data is merged on both paths, and the final path then reads "error"
        // from mergedData.
        UploadTask task = currentTask();
        mergeTaskData(task);
        if (hasNextTask()) {
            if (photoItem != null) {
                photoItem.uploaded = true;
            }
            // After the move, cursor + 1 is stored as uploadPhase, which is the first number in
            // onProgress's "phase/length" text.
            moveToNext();
            // 途中の投稿結果を通知する(投稿完了の行数を更新)
            service.uploadPhase = cursor + 1;
            Intent intent = new Intent();
            intent.setAction("MemoHun_ACTION");
            service.sendBroadcast(intent);
            // app.uploaded becomes true as soon as any intermediate task finishes, whatever the
            // batch's final result.
            service.app.uploaded = true;
            return;
        }

        // 完了通知を作成
        service.notificationBuilder = new NotificationCompat.Builder(service);
        service.notificationBuilder.setSmallIcon(R.drawable.ic_launcher);
        service.notificationBuilder.setWhen(System.currentTimeMillis());
        service.notificationBuilder.setContentTitle(service.getString(R.string.app_name));

        // キャンセルかどうかチェック
        // A cleared request reference counts as cancelled, as does a cancelled request; a batch
        // whose first task sent no request has no handle and was not cancelled.
        boolean cancelled = service.uploadBatch.currentHandle != null
                && service.uploadBatch.currentHandle.isCancelled();
        if (cancelled) {
            service.notificationBuilder.setContentText(service.getString(R.string.upload_canceled));
            service.notificationBuilder.setProgress(0, 0, false);
        } else {
            // エラーチェック
            String error = (String) mergedData.get("error");
            // On success only this last record is marked here. Earlier records were marked as
            // their own tasks finished.
            if (error == null) {
                if (photoItem != null) {
                    photoItem.uploaded = true;
                }
                service.notificationBuilder.setContentText(service.uploadLength + service.getString(R.string.uploaded_text));
                service.notificationBuilder.setTicker(service.getString(R.string.uploaded_message));
                service.notificationBuilder.setProgress(0, 0, false);
                service.app.uploaded = true;
            } else {
                service.notificationBuilder.setContentText(service.getString(R.string.upload_error_text));
                service.notificationBuilder.setTicker(service.getString(R.string.upload_error_message));
                service.notificationBuilder.setProgress(0, 0, false);
                Intent activityIntent = new Intent(service, UploadErrorDialogActivity.class);
                activityIntent.putExtra("uploadError", error);

                // 既存のActivityを削除
                activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // FLAG_CANCEL_CURRENT discards an earlier pending intent for this activity and
                // request code 0, so the dialog gets this error's extras and not an older one's.
                PendingIntent contentIntent = PendingIntent.getActivity(service, 0, activityIntent,
                        PendingIntent.FLAG_CANCEL_CURRENT);
                service.notificationBuilder.setContentIntent(contentIntent);
            }
        }

        // ファイルに現在のステータスを保存
        service.app.saveLocalPhotos();
        // Saving and then reloading writes out the uploaded flags set above and rebuilds the
        // in-memory photo list from what was saved.
        service.app.loadLocalPhotos();

        service.postUploaded();

        // すべて送信完了後に通知
        Intent intent = new Intent();
        intent.setAction("MemoHun_ACTION");
        service.sendBroadcast(intent);

        // このタイミングでServiceを止める
        boolean stopped = service.stopSelfResult(startId);

        // stopSelfResultの値がfalseの場合、stopSelfをもう一度呼ぶ
        if (!stopped) {
            // stopSelfResult returns false when a newer start request has arrived after startId.
            // stopSelf() stops the service regardless of start ids.
            service.stopSelf();
        }

        // The final notification is posted after stopping, under the same id as the progress
        // notification, so it replaces the progress bar.
        service.notificationManager.notify(R.string.app_name, service.notificationBuilder.build());
    }
}
