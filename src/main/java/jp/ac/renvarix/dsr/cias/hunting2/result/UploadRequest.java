/*
 * Builds the multipart parameters for uploading one photo record: the session id, the record's
 * basic metadata as JSON text, and the photo file at its local path. A JSONException from
 * toJsonBasic or a FileNotFoundException from putting the file ends buildParams before any
 * parameters are returned.
 */
package jp.ac.renvarix.dsr.cias.hunting2.result;

import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

import jp.ac.renvarix.dsr.cias.hunting2.model.PhotoRecord;
import jp.ac.renvarix.dsr.cias.hunting2.photo.UploadTask;

import org.json.JSONException;

final class UploadRequest extends UploadTask {

    final PhotoRecord photoItem;

    final String sessionId;
    final UploadService service;

    UploadRequest(UploadService _service, String _sessionId, PhotoRecord _photoItem) {
        service = _service;
        sessionId = _sessionId;
        photoItem = _photoItem;
    }

    @Override
    public final RequestParams buildParams() throws FileNotFoundException, JSONException {
        RequestParams params = new RequestParams();

        // sessionIDをセット
        params.put("sessionID", sessionId);
        params.put("metadata", photoItem.toJsonBasic().toString());

        // 写真ファイルをセット
        File photo = new File(photoItem.localFileName);
        params.put("photo", photo);

        // The record is handed back on completion, so that it reports which photo finished.
        photoRecord = photoItem;
        return params;
    }
}
