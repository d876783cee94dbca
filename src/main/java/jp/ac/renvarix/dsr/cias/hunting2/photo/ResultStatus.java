package jp.ac.renvarix.dsr.cias.hunting2.photo;

/**
 * Int-coded result statuses reported as the first argument of ProgressListener.onProgress:
 * FORBIDDEN is the server's 403/405 (session timeout), NO_NETWORK a job not sent for want of a
 * connection. The values are 1-based, so a switch table indexes them as value - 1.
 */
public final class ResultStatus {
	/**
	 * Codes must run 1..n without gaps, because the tables are sized by values().length and
	 * indexed by value - 1.
	 */
	public static final int SUCCESS = 1;
	public static final int FAILURE = 2;
	public static final int FORBIDDEN = 3;
	public static final int NO_NETWORK = 4;

	/**
	 * Every status, in value order.
	 */
	public static int[] values() {
		// A new array on each call. Its length sizes the status tables, so a new status must be
		// added here too.
		return new int[] { SUCCESS, FAILURE, FORBIDDEN, NO_NETWORK };
	}
}
