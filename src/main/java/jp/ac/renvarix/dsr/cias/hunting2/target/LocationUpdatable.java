package jp.ac.renvarix.dsr.cias.hunting2.target;

import android.location.Location;

/**
 * 位置情報更新に対応させるための共通インターフェース
 */
public interface LocationUpdatable {
	/** 位置情報を更新する */
	void updateLocation(Location location, boolean forceRefresh);
}
