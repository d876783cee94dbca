package jp.ac.renvarix.dsr.cias.hunting2.photo;

/**
 * Int-coded request types reported as the second argument of ProgressListener.onProgress. The
 * values are 1-based, so a switch table indexes them as value - 1.
 */
public final class RequestType {
	/**
	 * Codes must run 1..n without gaps, because the tables are sized by values().length and
	 * indexed by value - 1.
	 */
	public static final int GET_PROJECTS = 1;
	public static final int SET_PROJECT = 2;
	public static final int SAVE_FILES = 3;
	public static final int GET_ED_PHOTOS = 4;
	public static final int DELETE_ED_PHOTOS = 5;

	/**
	 * Every request type, in value order.
	 */
	public static int[] values() {
		// A new array on each call. Its length sizes the switch tables, so a new type must be
		// added here too.
		return new int[] { GET_PROJECTS, SET_PROJECT, SAVE_FILES, GET_ED_PHOTOS, DELETE_ED_PHOTOS };
	}
}
