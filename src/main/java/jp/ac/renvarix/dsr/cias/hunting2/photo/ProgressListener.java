package jp.ac.renvarix.dsr.cias.hunting2.photo;

/**
 * Callback for upload progress, given bytes sent so far and the total byte count.
 */
public interface ProgressListener {
	void onProgress(int bytesWritten, int totalSize);
}
