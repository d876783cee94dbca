/*
 * Shows the targets as a list and rebuilds it on each resume, on refresh, and on location updates
 * that call for it. populateList picks favorites or all photos and sorts them by distance when
 * that mode is on. It hands the list to TargetListActivity, chooses an offline or online adapter,
 * then restores the scroll position that onPause saved in the application. The hosting activity
 * must be a TargetListActivity that also handles item clicks.
 */
package jp.ac.renvarix.dsr.cias.hunting2.target;

import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.Collections;
import java.util.List;

import jp.ac.renvarix.dsr.cias.hunting2.DistanceComparator;
import jp.ac.renvarix.dsr.cias.hunting2.MemoryHuntingApplication;
import jp.ac.renvarix.dsr.cias.hunting2.R;
import jp.ac.renvarix.dsr.cias.hunting2.Refreshable;
import jp.ac.renvarix.dsr.cias.hunting2.model.ArchiveItem;

public class TargetListFragment extends Fragment implements LocationUpdatable, Refreshable {

	private ListView listView;

	protected MemoryHuntingApplication app;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.ing_list_fragment, null);
		app = (MemoryHuntingApplication) getActivity().getApplication();

		listView = (ListView) v.findViewById(R.id.listView1);
		return v;
	}
	
	@Override
	public void onPause() {
		super.onPause();

		if (listView != null) {
			
			// When rows are reordered by distance on each location update, a saved position would
			// point at a different item. So the position is saved only if that reordering
			// preference is off or distance sort is off.
			if (app.getPreferenceBoolean(R.string.sp_updateorder) == false || app.distanceSortMode != true) {
				// 距離順に更新していない場合に保存
				app.targetPosition = listView.getFirstVisiblePosition();
				View view = listView.getChildAt(0);
				if (view != null) {
					// ローカル上の相対位置。全体に対しての絶対位置は取れない(画面情報が必要)
					app.localPosition = view.getTop();
				}
			}
			
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		populateList();
	}

	private void populateList() {
		// ListViewの再生成
		List<ArchiveItem> ingList;

		if (app.favoriteMode == true) {
			// お気に入りモードの処理
			ingList = app.lookupPhotos(app.getFavoriteList());
		} else {
			ingList = app.getAllPhotos();
		}

		if (app.distanceSortMode == true) {
			Collections.sort(ingList, new DistanceComparator());
		}
		((TargetListActivity) getActivity()).ingList = ingList;
		TargetListAdapter ingListAdapter;

		// オフライン/オンラインのアダプタを割り当て
		if (MemoryHuntingApplication.isOfflineMode() == true) {
			ingListAdapter = new OfflineListAdapter(getActivity(), ingList, app);
		} else {
			ingListAdapter = new OnlineListAdapter(getActivity(), ingList, app);
		}

		listView.setAdapter(ingListAdapter);
		listView.setOnItemClickListener((TargetListActivity) getActivity());

		// 記憶位置に戻す
		int pos = app.targetPosition;
		int top = app.localPosition;

		// A value of -1 in either field means no position was saved, and restoring is skipped.
		if (pos != -1 && top != -1) {
			// top is the pixel offset of the first visible row saved in onPause, so that row
			// reappears at the same height.
			listView.setSelectionFromTop(pos, top);
		}

		new StringBuilder("ListView initialized.").append(this);
	}

	@Override
	public final void updateLocation(Location location, boolean forceRefresh) {
		// A forced update always repopulates; other ones only when distance reordering is both
		// enabled and active.
		if (forceRefresh == true) {
			populateList();
		} else if (app.getPreferenceBoolean(R.string.sp_updateorder) == true) {
			if (app.distanceSortMode == true) {
				populateList();
			}
		}

	}

	@Override
	public final void refresh() {
		populateList();
	}
}
