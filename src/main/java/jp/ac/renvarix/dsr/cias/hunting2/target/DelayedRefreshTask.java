package jp.ac.renvarix.dsr.cias.hunting2.target;

/**
 * リフレッシュ後、表示中のタイルレイヤを復帰するタスク
 */
final class DelayedRefreshTask implements Runnable {

	final TargetMapFragment fragment;

	DelayedRefreshTask(TargetMapFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		fragment.doRefresh();
		// The previously shown layer is restored only after a restore, and only when the tile layers
		// have been downloaded and a layer name was saved.
		if (fragment.restored && fragment.app.tileLayers != null
				&& fragment.mapState.oldMap != null) {
			fragment.showTileLayer(fragment.mapState.oldMap);
		}
	}

}
