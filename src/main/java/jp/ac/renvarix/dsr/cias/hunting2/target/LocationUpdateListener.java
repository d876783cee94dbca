/*
 * Receives location fixes, stores each one as the app's current location, and forwards it to the
 * selected tab's fragment through LocationUpdatable. The map tab is updated on every fix without
 * forcing a refresh. Other tabs are updated only after moving more than 10 m from the previous
 * fix, and the very first fix rebuilds the menu and forces a refresh.
 */
package jp.ac.renvarix.dsr.cias.hunting2.target;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import jp.ac.renvarix.dsr.cias.hunting2.MemoryHuntingApplication;
import jp.ac.renvarix.dsr.cias.hunting2.model.GpsData;

	/**
	 * 位置情報センサの取得リスナ
	 */
	final class LocationUpdateListener implements LocationListener {

		final TargetListActivity activity;

		LocationUpdateListener(TargetListActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void onLocationChanged(Location location) {
			// 新しい位置情報を受信
			new StringBuilder().append("@@@TargetListActivity.onLocationChanged():").append(location);
			String tabTag = activity.tabHost.getCurrentTabTag();
			// The fragment under the current tab tag must implement LocationUpdatable, or this
			// cast throws ClassCastException; a missing fragment gives null, which is checked
			// below.
			LocationUpdatable fragment = (LocationUpdatable) activity.fragmentManager.findFragmentByTag(tabTag);

			// The previous location is read before it is overwritten below; the distance check
			// depends on this order.
			GpsData previousLocation = MemoryHuntingApplication.getCurrentLocation();
			new StringBuilder().append("TargetListActivity.mAppData.currentLocation:").append(previousLocation);
			new StringBuilder().append("TargetListActivity.mLocationManager:").append(activity.locationManager);
			TargetListActivity.app.setCurrentLocation(location);

			if (tabTag.equals("map")) {
				if (fragment != null) {
					fragment.updateLocation(location, false);  // マップと一覧は更新する
				}

			} else {
				// A null previous location means this is the first fix received.
				if (previousLocation != null) {
					float[] results = new float[1];
					// distanceBetween writes the distance in metres into results[0]; for example,
					// a previous fix 15 m away passes the check below, while 8 m does not.
					Location.distanceBetween(previousLocation.latitude, previousLocation.longitude, location.getLatitude(), location.getLongitude(), results);
					new StringBuilder().append("TargetListActivity.Ddistance:").append(results[0]).append("m");
					if (10.0F < results[0]) {  // 10mを超えて移動した場合だけ更新する
						if (fragment != null) {
							fragment.updateLocation(location, false);
						}
					}

				} else {
		            activity.invalidateOptionsMenu();  // メニューを再構築
		            if (fragment != null) {
						fragment.updateLocation(location, true);  // 初回取得時だけリスト更新する
					}
				}
			}
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	}
