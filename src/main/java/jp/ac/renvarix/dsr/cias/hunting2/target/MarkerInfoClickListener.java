/*
 * Opens the camera screen when a marker's info window is tapped. It looks up the marker's tag in
 * the fragment's overlayMap and passes the item IDs it finds.
 */
package jp.ac.renvarix.dsr.cias.hunting2.target;

import android.content.Intent;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.Cluster;

import java.util.ArrayList;
import java.util.Collection;

import jp.ac.renvarix.dsr.cias.hunting2.target.camera.CameraActivity;
import jp.ac.renvarix.dsr.cias.hunting2.model.ArchiveItem;

/**
 * マーカー情報ウインドウクリックリスナ
 */
final class MarkerInfoClickListener implements GoogleMap.OnInfoWindowClickListener {

	final TargetMapFragment fragment;

	MarkerInfoClickListener(TargetMapFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * マーカ情報ウインドウがクリックされた
	 * @param marker クリックされたマーカ
	 */
	@Override
	public final void onInfoWindowClick(Marker marker) {
		// 撮影画面に自動遷移する
        Object tag = fragment.overlayMap.get(marker.getId());
        Intent intent = new Intent(fragment.getActivity(), CameraActivity.class);
        // REORDER_TO_FRONT brings an existing CameraActivity forward instead of stacking a new
        // one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        ArrayList<String> ingIdList = new ArrayList<String>();
        // A Cluster tag sends the IDs of all its items only as ingIDList. A String tag is one item
        // ID, sent both as a one-element list and as ingID.
        if (tag instanceof Cluster) {
			for (ArchiveItem item : (Collection<ArchiveItem>) ((Cluster) tag).getItems()) {
				ingIdList.add(item.id);
				new StringBuilder().append("IngMapFragment.ingIDList.add():").append(item.id);
			}
        } else {
        	ingIdList.add((String) tag);
        	intent.putExtra("ingID", (String) tag);
        }
        intent.putStringArrayListExtra("ingIDList", ingIdList);

        intent.putExtra("fromMap", true);
        fragment.getActivity().startActivity(intent);
	}

}
