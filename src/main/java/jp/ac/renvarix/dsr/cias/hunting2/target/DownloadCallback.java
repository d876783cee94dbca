/*
 * Counts the outcome of each tile-layer info download on the fragment's shared counters. Once
 * successes plus failures reach the expected layer count, it does one of two things: it restores
 * the previously shown layer, or it shows an error toast and drops the list. It then rebuilds the
 * options menu.
 */
package jp.ac.renvarix.dsr.cias.hunting2.target;

import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;

import jp.ac.renvarix.dsr.cias.hunting2.R;
import jp.ac.renvarix.dsr.cias.hunting2.tiles.TileLayer;
import jp.ac.renvarix.dsr.cias.hunting2.tiles.model.TileLayerInfo;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * タイルレイヤ情報をサーバからダウンロードしたときの処理
 */
final class DownloadCallback extends JsonHttpResponseHandler {

	final TargetMapFragment fragment;

	DownloadCallback(TargetMapFragment fragment) {
		super();
		this.fragment = fragment;
	}

	/** 既定の個数ダウンロードしたか確認する */
	private void finishIfDone() {
		// The final branch runs only when every expected response has been counted; for example,
		// with 3 layers, 2 successes and 1 failure give 3 == 2 + 1.
		if (fragment.tileLayerCount == fragment.tileLoadCount + fragment.tileErrorCount) {
			if (fragment.tileErrorCount == 0) {
				// 成功
				// 表示中のレイヤを復帰する
				if (fragment.mapState.oldMap != null) {
					fragment.showTileLayer(fragment.mapState.oldMap);
				}

			} else {
				// 失敗
				Toast.makeText(fragment.getActivity(), R.string.tilelayer_download_error, Toast.LENGTH_LONG).show();
				fragment.app.tileLayers = null;  // 再ダウンロードさせる
			}

			// メニュー再構築
			fragment.getActivity().invalidateOptionsMenu();
		}
	}


	@Override
	public final void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject errorResponse) {
		// Both onFailure overloads count a failure the same way, so every response path ends in
		// finishIfDone.
		fragment.tileErrorCount++;
		finishIfDone();
	}

	@Override
	public final void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
		try {
			if (jsonObject != null) {
				// Assumes app.tileLayers already exists. A JSONException while parsing is counted
				// as a failure, like a null body.
				fragment.app.tileLayers.add(new TileLayer(new TileLayerInfo(jsonObject)));
				fragment.tileLoadCount++;
			} else {
				fragment.tileErrorCount++;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			fragment.tileErrorCount++;
		}

		finishIfDone();
	}

	@Override
	public final void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
		fragment.tileErrorCount++;
		finishIfDone();
	}

}
