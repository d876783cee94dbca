/*
 * Opens the camera screen for one archive item when a row's camera button is clicked. The item id
 * is passed both as a one-element list under ingIDList and alone under ingID. REORDER_TO_FRONT
 * brings a running camera activity forward instead of stacking a new one.
 */
package jp.ac.renvarix.dsr.cias.hunting2.target;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

import jp.ac.renvarix.dsr.cias.hunting2.model.ArchiveItem;
import jp.ac.renvarix.dsr.cias.hunting2.target.camera.CameraActivity;

final class CameraClickListener implements View.OnClickListener {
	
	ArchiveItem item;
	TargetListAdapter adapter;
	
	CameraClickListener(TargetListAdapter adapter, ArchiveItem item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(adapter.activity, CameraActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		ArrayList<String> list = new ArrayList<String>();
		list.add(item.id);
		intent.putStringArrayListExtra("ingIDList", list);
		intent.putExtra("ingID", item.id);
		adapter.activity.startActivity(intent);
	}
	
}
