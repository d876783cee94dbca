/*
 * A foreground service that uploads every unuploaded photo as a batch of UploadRequest tasks run
 * by UploadListener. Its notification opens the cancel dialog. uploadLength holds the batch state:
 * zero means idle, and any other value means a batch is running. While a batch runs, a second
 * start only shows a message, and a start with cancelUpload cancels the current task. postUploaded
 * resets this state when the batch ends.
 */
package jp.ac.renvarix.dsr.cias.hunting2.result;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import java.util.List;

import jp.ac.renvarix.dsr.cias.hunting2.MemoryHuntingApplication;
import jp.ac.renvarix.dsr.cias.hunting2.R;
import jp.ac.renvarix.dsr.cias.hunting2.UploadCancelDialogActivity;
import jp.ac.renvarix.dsr.cias.hunting2.model.PhotoRecord;
import jp.ac.renvarix.dsr.cias.hunting2.photo.UploadTask;
import jp.ac.renvarix.dsr.cias.hunting2.photo.UploadTasksRunner;

public class UploadService extends Service {

    /**
     * Non-zero from the moment a batch is built until postUploaded resets it; onStartCommand tests
     * it to tell idle from busy.
     */
    int uploadLength = 0;

    /**
     * 0 while the task array is being built, 1 once the batch is ready to run.
     */
    int uploadPhase = 0;

    int uploadPercent = 0;

    UploadTasksRunner uploadBatch;

    /**
     * Manager used to create notification for uploading
     */
    NotificationManager notificationManager;

    /**
     * Builder of the upload notification, which opens the upload cancel dialog
     */
    NotificationCompat.Builder notificationBuilder;

    MemoryHuntingApplication app;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = (MemoryHuntingApplication) getApplication();

        // build upload notification
        notificationBuilder = new NotificationCompat.Builder(this);
        notificationBuilder.setSmallIcon(R.drawable.ic_launcher);

        notificationBuilder.setTicker(getString(R.string.upload_start_message));
        notificationBuilder.setWhen(System.currentTimeMillis());
        notificationBuilder.setContentTitle(getString(R.string.app_name));

        Intent intent = new Intent(this, UploadCancelDialogActivity.class);
        intent.putExtra("cancelUpload", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // FLAG_CANCEL_CURRENT replaces any earlier pending intent for the same target, so the
        // extras always come from this intent.
        PendingIntent pi = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        notificationBuilder.setContentIntent(pi);

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // The notification id is R.string.app_name, the same id used by notify below, so later
        // updates replace this notification.
        startForeground(R.string.app_name, notificationBuilder.build());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        
        new StringBuilder("mUploadLength:").append(uploadLength);
        // Cancelling acts only while a batch exists; with none running the request is ignored
        // without a toast.
        if (intent.getBooleanExtra("cancelUpload", false)) {
            if (uploadLength != 0) {
                if (uploadBatch != null) {
                    uploadBatch.currentHandle.cancel(true);
                }
                Toast.makeText(this, R.string.upload_canceled, Toast.LENGTH_LONG).show();
            }
        } else if (uploadLength != 0) {
            Toast.makeText(this, R.string.uploading_other_service, Toast.LENGTH_LONG).show();
            notificationBuilder.setTicker(getString(R.string.uploading));
            notificationManager.notify(R.string.app_name, notificationBuilder.build());
        } else {

            List epmList = app.getUnuploadedPhotos();
            String sessionId = app.sessionId;
            new StringBuilder("Upload EPM List:").append(epmList);
            // Set before the empty check, so an empty list leaves the service in the idle state.
            uploadLength = epmList.size();

            if (uploadLength == 0) {
                Toast.makeText(this, R.string.already_uploaded, Toast.LENGTH_LONG).show();
                // stopSelfResult fails when a newer start id has arrived; stopSelf is then called
                // to stop the service anyway.
                if (!stopSelfResult(startId))
                    stopSelf();
            } else {

                new StringBuilder("Upload EPM List size:").append(epmList.size());

                uploadPhase = 0;
                {
                    UploadTask[] tasks = new UploadTask[uploadLength];
                    for (int i = 0; i < uploadLength; i++) {
                        PhotoRecord epm = (PhotoRecord) epmList.get(i);
                        // Every task gets the session id captured at the start of the batch.
                        tasks[i] = new UploadRequest(this, sessionId, epm);
                    }

                    uploadPhase = 1;
                    uploadPercent = 0;

                    uploadBatch = new UploadListener(this, tasks, startId);
                    UploadTasksRunner batch = uploadBatch;
                    // Always true here, since uploadLength is positive; only the first task is
                    // started, so the runner runs the tasks one after another.
                    if (batch.tasks.length > 0) {
                        batch.executeCurrentTask();
                    }
                }
            }
        }
        // If the system kills the service, it is not re-created unless
        // there are pending intents to deliver.
        return START_NOT_STICKY;
    }

    /**
     * Called once after the last upload task: clears the running batch, so the next start command
     * begins a new one, and stores the uploaded flag that the application reads at start.
     */
    void postUploaded() {
        // Resetting to zero lets the next start command build a new batch instead of reporting a
        // busy service.
        uploadLength = 0;
        uploadBatch = null;
        // commit writes synchronously, so the flag is stored before any later read of the
        // preferences.
        app.preferences.edit().putBoolean("uploaded", app.uploaded).commit();
    }
}
