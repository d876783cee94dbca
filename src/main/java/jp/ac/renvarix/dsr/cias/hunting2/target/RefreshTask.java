/*
 * Runnable that only calls the map fragment's doRefresh when run.
 */
package jp.ac.renvarix.dsr.cias.hunting2.target;

/**
 * リフレッシュタスク
 */
final class RefreshTask implements Runnable {

	final TargetMapFragment fragment;

	RefreshTask(TargetMapFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		fragment.doRefresh();
	}

}
