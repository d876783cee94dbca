package jp.ac.renvarix.dsr.cias.hunting2.photo;

/**
 * Callback for the end of a network job, given its status (a ResultStatus value) and the request
 * type (a RequestType value).
 */
public interface ProgressListener {
	void onProgress(int status, int requestType);
}
