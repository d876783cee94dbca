/*
 * Shows the project's archive items as clustered map markers, optionally focusing one target
 * chosen in TargetListActivity. Camera state is kept in the application's shared CameraState and
 * in preferences. onCreate fetches tile layer definitions while none are loaded and a network is
 * up. onCreateView sets up the map once and posts a refresh task, and rebuildClusters replaces all
 * markers on each resume or refresh. moveToTarget finds the first zoom from 10 up at which the
 * target stands alone, and onPause writes the camera to map_view_state as JSON.
 */
package jp.ac.renvarix.dsr.cias.hunting2.target;

import android.app.Activity;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.algo.Algorithm;
import com.google.maps.android.clustering.algo.NonHierarchicalDistanceBasedAlgorithm;
import com.google.maps.android.clustering.algo.PreCachingAlgorithmDecorator;
import com.loopj.android.http.AsyncHttpClient;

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

public class TargetMapFragment extends SupportMapFragment implements LocationUpdatable, Refreshable {

	static float defaultZoom = 15.0f;
	/** ターゲットが単独表示にならない場合のズーム値 */
	static float focusZoom = 18.0f;
	GoogleMap map;

	public ClusterManager<ArchiveItem> clusterManager;
	Algorithm clusterAlgorithm;

	/** フォーカス表示のターゲット指定 */
	String targetId;
	LatLng targetPosition;
	/**
	 * Both this and overlayMap are replaced with empty maps on every cluster rebuild.
	 */
	Map markerMap;
	Map overlayMap;
	MemoryHuntingApplication app;
	/**
	 * This is the same object as app.mapViewState, so camera values written here are what onPause
	 * serializes and what the next fragment starts from.
	 */
	CameraState mapState;
	/**
	 * Set by moveToTarget when no zoom level from 10 to 22 separates the target from its
	 * neighbours; reset by clearTargetFocus.
	 */
	boolean targetInCluster = false;
	boolean restored = false;

	private ConnectivityManager cm;

	private TileOverlay tileOverlay;

	/**
	 * The number of tile layer URLs requested in onCreate. The load and error counts are reset to
	 * zero just before those requests go out.
	 */
	int tileLayerCount;
	int tileLoadCount;
	int tileErrorCount;
	
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The retained instance keeps map and its listeners across configuration changes. That is
		// why onCreateView configures the map only when map is null.
		setRetainInstance(true);

		cm = (ConnectivityManager) getActivity().getSystemService(
				Activity.CONNECTIVITY_SERVICE);
		app = (MemoryHuntingApplication) getActivity().getApplication();
		
		this.mapState = app.mapViewState;
		
		// Downloads start only when the application has no tile layer list yet; a later fragment
		// that finds the list marks itself restored. Without a connection the list stays null, so
		// the next onCreate tries again.
		if (app.tileLayers == null) {
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isConnected()) {
				app.tileLayers = new ArrayList<TileLayer>();
				
				String[] layers = app.currentProject.tiles;
				if (layers == null) {
					tileLayerCount = 0;
				} else {
					tileLayerCount = layers.length;
				}
				
				new StringBuilder("IngMapFragment.mTileLayerNum:").append(tileLayerCount);
				tileLoadCount = 0;
				tileErrorCount = 0;

				if (tileLayerCount > 0) {
					// タイルレイヤーの定義を取得
					AsyncHttpClient client = new AsyncHttpClient();
					// Each layer URL is requested separately with a 30-second timeout, and each
					// response goes to its own DownloadCallback holding this fragment.
					client.setTimeout(30000);
					for (String layer : layers) {
						client.get(layer, new DownloadCallback(this));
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

		targetId = ((TargetListActivity) getActivity()).ingId;

		if (targetId != null) {
			targetPosition = app.getPhotoById(targetId).location;
		}

		// The first view creation sets the saved map type, the info window handlers and the
		// my-location button, then posts DelayedRefreshTask. A recreated view with a target posts
		// RefreshTask instead; without a target it does nothing more.
		if (map == null) {

			map = getMap();

			// 前回のマップタイプを復元
			setMapType(mapState.mapType);
			UiSettings uiSettings = map.getUiSettings();
			uiSettings.setMyLocationButtonEnabled(true);

			map.setMyLocationEnabled(true);

			MarkerInfoWindowAdapter infoWindowAdapter = new MarkerInfoWindowAdapter(this);
			map.setInfoWindowAdapter(infoWindowAdapter);

			MarkerInfoClickListener infoClickListener = new MarkerInfoClickListener(this);
			map.setOnInfoWindowClickListener(infoClickListener);

			v.post(new DelayedRefreshTask(this));

		} else if (targetId != null) {
			v.post(new RefreshTask(this));
		}

		return v;
	}

	/**
	 * Removes every cluster marker and single marker of the previous manager from the map, then
	 * builds a new manager over the chosen photos.
	 */
	private void rebuildClusters() {

		// 再生成もあるから前のやつを消しておく
		if (clusterManager != null) {
			for (Object marker : Collections
					.unmodifiableCollection(clusterManager.getClusterMarkerCollection().getMarkers())) {
				((Marker) marker).remove();
			}

			for (Object marker : Collections
					.unmodifiableCollection(clusterManager.getMarkerCollection().getMarkers())) {
				((Marker) marker).remove();
			}

		}

		map.setOnCameraChangeListener(null);

		markerMap = new HashMap();
		overlayMap = new HashMap();

		clusterManager = new ClusterManager<ArchiveItem>(getActivity(), map);
		List<ArchiveItem> photos;

		// Favorites mode is ignored while a target is set, so the focused item is clustered even
		// when it is not a favorite.
		if (app.favoriteMode == true && targetId == null) {
			// お気に入りモードの処理
			photos = app.lookupPhotos(app.getFavoriteList());
		} else {
			photos = app.getAllPhotos();
		}

		clusterManager.addItems(photos);
		
		clusterManager.setRenderer(new TargetClusterRenderer(this));

		// マップにマネージャをセット
		map.setOnCameraChangeListener(clusterManager);

		// アルゴリズムを差し替えて再クラスタリング
		clusterAlgorithm = new PreCachingAlgorithmDecorator<ArchiveItem>(
				new NonHierarchicalDistanceBasedAlgorithm<ArchiveItem>());
		// Items already held by the old algorithm are copied into the new one before
		// swapping it in; this also triggers reclustering with the replaced algorithm.
		clusterManager.setAlgorithm(clusterAlgorithm);
		
	}

	/** ターゲットまたは保存位置にカメラを移動 */
	void moveToTarget() {
		if (targetId != null) {
			if (mapState.target != null) {
				CameraUpdate update = CameraUpdateFactory.newCameraPosition(mapState.toCameraPosition());
				map.moveCamera(update);
			}
			String id = targetId;

			// ターゲットが単独のマーカーになるズーム値を探す
			float zoom = focusZoom;
			boolean inCluster = true;
			// Levels 10 to 22 are tried in order, and the first level where the target forms a
			// cluster of size 1 wins; for example, standing alone at 14 gives zoom 14. If no level
			// separates it, zoom stays at focusZoom 18 and targetInCluster becomes true.
			search:
			for (int level = 10; level < 23; level++) {
				for (Object element : clusterAlgorithm.getClusters((float) level)) {
					Cluster cluster = (Cluster) element;
					if (cluster.getSize() == 1
							&& ((ArchiveItem) cluster.getItems().iterator().next()).id.equals(id)) {
						inCluster = false;
						zoom = level;
						break search;
					}
				}
			}
			targetInCluster = inCluster;

			CameraUpdate update = CameraUpdateFactory.newLatLngZoom(app.getPhotoById(targetId).location, zoom);
			// A 2.5-second animation centres the target's location at the chosen zoom. The method
			// then returns, so the saved position is not applied over it.
			map.animateCamera(update, 2500, null);
			return;
		}
		if (mapState.target != null) {
			CameraUpdate update = CameraUpdateFactory.newCameraPosition(mapState.toCameraPosition());
			map.moveCamera(update);
		} else {
			// With no saved camera the view centres on the project's coverage area and keeps the
			// current zoom.
			CameraUpdate update = CameraUpdateFactory.newLatLng(app.currentProject.coverage.spatial.getCenter());
			map.animateCamera(update);
		}
	}

	public final void setMapType(int mapType) {
		map.setMapType(mapType);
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
			map.animateCamera(CameraUpdateFactory.newLatLng(latLng));

		}

	}

	public final void showTileLayer(String layerName) {

		// At most one overlay from this fragment is shown: the previous one is removed first. A
		// name matching no loaded layer leaves the map without an overlay.
		clearTileLayer();

		TileLayer tileLayer = null;
		for (TileLayer candidate : app.tileLayers) {

			if (candidate.layer.name.equals(layerName)) {
				tileLayer = candidate;
				break;
			}
		}

		if (tileLayer != null) {
			TileOverlayOptions options = new TileOverlayOptions();
			options.tileProvider(tileLayer.tileProvider);
			tileOverlay = map.addTileOverlay(options);
		}
	}

	public final void clearTileLayer() {

		if (tileOverlay != null) {
			tileOverlay.remove();
			tileOverlay = null;
		}

	}

	@Override
	public final void refresh() {
		rebuildClusters();
	}

	/** クラスタを再構築してターゲットまたは保存位置にカメラを移動 */
	final void doRefresh() {
		refresh();
		moveToTarget();
	}

	/** The focus request is done, so later renders do not open or zoom to the target again. */
	final void clearTargetFocus() {
		targetId = null;
		targetInCluster = false;
	}

	/** Tells the user that the target is shown inside a cluster. */
	final void inform() {
		Toast.makeText(getActivity(), R.string.target_in_cluster, Toast.LENGTH_LONG).show();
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
			CameraPosition cameraPosition = map.getCameraPosition();
			mapState.target = cameraPosition.target;
			mapState.zoom = cameraPosition.zoom;
			mapState.tilt = cameraPosition.tilt;
			mapState.bearing = cameraPosition.bearing;
			mapState.mapType = map.getMapType();
		}

		// マップの表示状態を保存
		MemoryHuntingApplication hunting = app;

		SharedPreferences.Editor editor = hunting.preferences.edit();

		// JSONObject.put throws for NaN or infinite numbers. In that case map_view_state is left
		// as it was, though commit still runs.
		try
		{
			CameraState state = hunting.mapViewState;

			String prefValue;
			JSONObject stateJson = new JSONObject();
			JSONArray latlng;

			if (state.target != null) {
				LatLng coord = state.target;
				latlng = new JSONArray();
				// Longitude and latitude are stored as a two-element array under position, the
				// order CameraState reads; omitted when no target is set.
				latlng.put(coord.longitude).put(coord.latitude);
				stateJson.put("position", latlng);
			}

			stateJson.put("zoom", state.zoom);
			stateJson.put("tilt", state.tilt);
			stateJson.put("bearing", state.bearing);
			stateJson.put("map_type", state.mapType);

			if (state.oldMap != null) {
				stateJson.put("old_map", state.oldMap);
			}
			// Example: a target at latitude 35.0 and longitude 139.0 is saved as position
			// [139.0,35.0], alongside zoom, tilt, bearing and map_type.
			prefValue = stateJson.toString();
			editor.putString("map_view_state", prefValue);

		}
		catch (JSONException e)
		{
		    e.printStackTrace();
		}
		
		editor.commit();
	}

	@Override
	public void onResume() {
		super.onResume();
		rebuildClusters();
	}

}
