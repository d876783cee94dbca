package jp.ac.renvarix.dsr.cias.hunting2.target;

import android.app.Activity;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.algo.Algorithm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.ac.renvarix.dsr.cias.hunting2.MemoryHuntingApplication;
import jp.ac.renvarix.dsr.cias.hunting2.R;
import jp.ac.renvarix.dsr.cias.hunting2.Refreshable;
import jp.ac.renvarix.dsr.cias.hunting2.tiles.TileLayer;
import jp.ac.renvarix.dsr.cias.hunting2.model.ArchiveItem;
import jp.ac.renvarix.dsr.cias.hunting2.model.CameraState;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Map of targets with clustering and optional tile overlays; retained across configuration
 * changes.
 */
public class TargetMapFragment extends SupportMapFragment implements LocationUpdatable, Refreshable {

	static float defaultZoom = 15.0f;
	/** ターゲットが単独表示にならない場合のズーム値 */
	static float focusZoom = 18.0f;
	com.google.android.gms.maps.c map;

	public com.google.maps.android.a.c clusterManager;
	Algorithm clusterAlgorithm;

	/** フォーカス表示のターゲット指定 */
	String targetId;
	LatLng targetPosition;
	Map markerMap;
	Map overlayMap;
	MemoryHuntingApplication app;
	CameraState mapState;
	boolean targetMissing = false;
	boolean restored = false;

	private ConnectivityManager cm;

	private com.google.android.gms.maps.model.g tileOverlay;

	int tileLayerCount;
	int tileLoadCount;
	int tileErrorCount;
	
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Retained instance keeps map and cluster state through rotation.
		setRetainInstance(true);

		cm = (ConnectivityManager) getActivity().getSystemService(
				Activity.CONNECTIVITY_SERVICE);
		app = (MemoryHuntingApplication) getActivity().getApplication();
		
		this.mapState = app.mapViewState;
		
		// Tile layer definitions are fetched once per app; a non-null list means they were loaded
		// before and this is a restore.
		if (app.targets == null) {
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			// Without a network the list stays null, so the next creation tries again.
			if (networkInfo != null && networkInfo.isConnected()) {
				app.targets = new ArrayList<TileLayer>();
				
				String[] layers = app.currentProject.tileLayerUrls;
				if (layers == null) {
					tileLayerCount = 0;
				} else {
					tileLayerCount = layers.length;
				}
				
				new StringBuilder("IngMapFragment.mTileLayerNum:").append(tileLayerCount);
				tileLoadCount = 0;
				tileErrorCount = 0;

				// One download per layer URL, each with a 30000 ms timeout; counters track
				// completions and errors.
				if (tileLayerCount > 0) {
					// タイルレイヤーの定義を取得
					com.c.a.a.b client = new com.c.a.a.b();
					client.a(30000);
					for (String layer : layers) {
						client.a(layer, new DownloadCallback(this));
					}
				}
			} else {
				Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_LONG).show();
			}
		} else {
			restored = true;
		}
	
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = super.onCreateView(inflater, container, savedInstanceState);

		// A non-null id means the map opens focused on one target.
		targetId = ((TargetListActivity) getActivity()).ingId;

		if (targetId != null) {
			targetPosition = app.getPhotoById(targetId).position;
		}

		// Map setup runs only once; with a retained instance later view creations just refocus the
		// target.
		if (map == null) {

			map = a();

			// 前回のマップタイプを復元
			setMapType(mapState.mapType);
			com.google.android.gms.maps.q uiSettings = map.c();
			try {
				uiSettings.a.c(true);
			} catch (RemoteException e) {
				throw new com.google.android.gms.maps.model.e(e);
			}

			try {
				map.a.c(true);
			} catch (RemoteException e) {
				throw new com.google.android.gms.maps.model.e(e);
			}

			MarkerInfoWindowAdapter infoWindowAdapter = new MarkerInfoWindowAdapter(this);
			try {
				map.a.a(new com.google.android.gms.maps.f(map, infoWindowAdapter));
			} catch (RemoteException e) {
				throw new com.google.android.gms.maps.model.e(e);
			}

			MarkerInfoClickListener infoClickListener = new MarkerInfoClickListener(this);
			try {
				map.a.a(new com.google.android.gms.maps.e(map, infoClickListener));
			} catch (RemoteException e) {
				throw new com.google.android.gms.maps.model.e(e);
			}

			// Posted so the first refresh happens after the view is laid out.
			v.post(new DelayedRefreshTask(this));

		} else if (targetId != null) {
			v.post(new RefreshTask(this));
		}

		return v;
	}

	private void rebuildClusters() {

		// 再生成もあるから前のやつを消しておく
		if (clusterManager != null) {
			// Markers from a previous build must be removed from the map before the manager is
			// replaced, or they remain as orphans.
			for (Object marker : Collections
					.unmodifiableCollection(clusterManager.c.a)) {
				((com.google.android.gms.maps.model.d) marker).a();
			}

			for (Object marker : Collections
					.unmodifiableCollection(clusterManager.b.a)) {
				((com.google.android.gms.maps.model.d) marker).a();
			}

		}

		map.a((com.google.android.gms.maps.h) null);

		markerMap = new HashMap();
		overlayMap = new HashMap();

		clusterManager = new com.google.maps.android.a.c(getActivity(), map);
		List<ArchiveItem> photos;

		// Focus on a target forces all photos, so the target is present even when not a favorite.
		if (app.favoriteMode == true && targetId == null) {
			// お気に入りモードの処理
			photos = app.toExistingJson(app.getFavoriteList());
		} else {
			photos = app.getAllPhotos();
		}

		com.google.maps.android.a.c cm = clusterManager;
		// Items are added under the manager write lock to keep clustering threads from reading
		// mid-update.
		cm.e.writeLock().lock();
		try {
			cm.d.a(photos);
		} finally {
			cm.e.writeLock().unlock();
		}
		
		clusterManager.a(new TargetClusterRenderer(this));

		// マップにマネージャをセット
		map.a(clusterManager);

		// アルゴリズムを差し替えて再クラスタリング
		clusterAlgorithm = new com.google.maps.android.a.a.d(
				new com.google.maps.android.a.a.b());
		com.google.maps.android.a.c cm2 = clusterManager;
		Algorithm algorithm = clusterAlgorithm;
		cm2.e.writeLock().lock();
		try {
	        if (cm2.d != null) {
	            // Items already held by the old algorithm are copied into the new one before
	            // swapping it in.
	            algorithm.a(cm2.d.a());
	        }
			cm2.d = new com.google.maps.android.a.a.d(algorithm);
		} finally {
			cm2.e.writeLock().unlock();
		}
		// Triggers reclustering with the replaced algorithm.
		cm2.a();
		
	}

	/** ターゲットまたは保存位置にカメラを移動 */
	void moveToTarget() {
		if (targetId != null) {
			if (mapState.target != null) {
				CameraUpdate update = com.google.android.gms.maps.b.a(mapState.toCameraPosition());
				map.a(update);
			}
			String id = targetId;

			// ターゲットが単独のマーカーになるズーム値を探す
			float zoom = focusZoom;
			boolean missing = true;
			search:
			for (int level = 10; level < 23; level++) {
				for (Object element : clusterAlgorithm.a((float) level)) {
					Cluster cluster = (Cluster) element;
					if (cluster.c() == 1
							&& ((ArchiveItem) cluster.b().iterator().next()).id.equals(id)) {
						missing = false;
						zoom = level;
						break search;
					}
				}
			}
			targetMissing = missing;

			CameraUpdate update = com.google.android.gms.maps.b.a(app.getPhotoById(targetId).position, zoom);
			try {
				// Animates over 2500 ms and returns, skipping the saved-state fallback below.
				map.a.a(update.a, 2500, null);
				return;
			} catch (RemoteException e) {
				throw new com.google.android.gms.maps.model.e(e);
			}
		}
		if (mapState.target != null) {
			CameraUpdate update = com.google.android.gms.maps.b.a(mapState.toCameraPosition());
			map.a(update);
		} else {
			// Without a saved camera the map moves to the project origin.
			CameraUpdate update = com.google.android.gms.maps.b.a(app.currentProject.origin.position);
			map.b(update);
		}
	}

	public final void setMapType(int mapType) {
		try {
			map.a.a(mapType);
		} catch (RemoteException e) {
			throw new com.google.android.gms.maps.model.e(e);
		}
		// Stored so the chosen type is restored next time.
		mapState.mapType = mapType;
	}

	/**
	 * LocationUpdatableの実装
	 */
	@Override
	public final void updateLocation(Location location, boolean forced) {
		// ユーザ表示するときユーザ位置を移動
		if (app.getPreferenceBoolean(R.string.sp_myplace) == true) {

			LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
			map.b(com.google.android.gms.maps.b.a(latLng));

		}

	}

	public final void showTileLayer(String layerName) {

		clearTileLayer();

		TileLayer target = null;
		for (TileLayer option : app.targets) {

			if (option.layer.name.equals(layerName)) {
				target = option;
				break;
			}
		}

		if (target != null) {
			TileOverlayOptions options = new TileOverlayOptions();
			com.google.android.gms.maps.model.j provider = options.c = target.tileProvider;
			options.b = options.c == null ? null : new com.google.android.gms.maps.model.i(options, provider);
			tileOverlay = map.a(options);
		}
	}

	public final void clearTileLayer() {

		if (tileOverlay != null) {
			try {
				tileOverlay.a.a();
			} catch (RemoteException e) {
				throw new com.google.android.gms.maps.model.e(e);
			}
			tileOverlay = null;
		}

	}

	@Override
	public final void refresh() {
		rebuildClusters();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();

		if (map != null) {
			// Captures the live camera into shared state before it is persisted.
			CameraPosition cameraPosition = map.a();
			mapState.target = cameraPosition.target;
			mapState.zoom = cameraPosition.zoom;
			mapState.tilt = cameraPosition.tilt;
			mapState.bearing = cameraPosition.bearing;
			mapState.mapType = map.b();
		}

		// マップの表示状態を保存
		MemoryHuntingApplication hunting = app;

		SharedPreferences.Editor editor = hunting.preferences.edit();

		try
		{
			CameraState state = hunting.mapViewState;

			String prefValue;
			JSONObject map = new JSONObject();
			JSONArray latlng;

			if (state.target != null) {
				LatLng coord = state.target;
				latlng = new JSONArray();
				// Latitude and longitude are stored as a two-element array under position; omitted
				// when no target is set.
				latlng.put(coord.c).put(coord.b);
				map.put("position", latlng);
			}

			map.put("zoom", state.zoom);
			map.put("tilt", state.tilt);
			map.put("bearing", state.bearing);
			map.put("map_type", state.mapType);

			if (state.oldMap != null) {
				map.put("old_map", state.oldMap);
			}
			prefValue = map.toString();
			editor.putString("map_view_state", prefValue);

		}
		catch (JSONException e)
		{
		    e.printStackTrace();
		}
		
		// Commits even if JSON building failed, in which case nothing new is written.
		editor.commit();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clusters are rebuilt on every resume so favorite and data changes show.
		rebuildClusters();
	}

}
