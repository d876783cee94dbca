/*
 * Fills a grid with the application's photos, either the favorites or all of them, optionally
 * sorted by distance. It uses an offline or an online adapter depending on the application mode.
 * The same list is handed to TargetListActivity as ingList, so that click positions map to the
 * same items. The grid is rebuilt on every resume, on refresh, and on location updates when
 * distance ordering applies. onPause records the scroll position that the next rebuild restores.
 */
package jp.ac.renvarix.dsr.cias.hunting2.target;

import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.Collections;
import java.util.List;

import jp.ac.renvarix.dsr.cias.hunting2.DistanceComparator;
import jp.ac.renvarix.dsr.cias.hunting2.MemoryHuntingApplication;
import jp.ac.renvarix.dsr.cias.hunting2.R;
import jp.ac.renvarix.dsr.cias.hunting2.Refreshable;

public class GridFragment extends Fragment implements LocationUpdatable, Refreshable {

    private GridView gridView;
    protected MemoryHuntingApplication app;

    private void populateGrid() {
        List list;
        if (app.favoriteMode) {
            List ids = app.getFavoriteList();
            list = app.lookupPhotos(ids);
        } else {
            list = app.getAllPhotos();
        }
        if (app.distanceSortMode) {
            Collections.sort(list, new DistanceComparator());
        }

        // 次のActivityに表示順を渡すために代入しておく
        ((TargetListActivity) getActivity()).ingList = list;

        IngGridAdapter adapter;
        if (MemoryHuntingApplication.isOfflineMode()) {
            adapter = new OfflineGridAdapter(getActivity().getApplicationContext(), list, app);
        } else {
            adapter = new OnlineGridAdapter(getActivity().getApplicationContext(), list, app);
        }
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener((TargetListActivity) getActivity());

        // 画面再開時に表示中アイテムへ移動
        if (app.mapPosition != -1) {
            gridView.setSelection(app.mapPosition);
        }

        new StringBuilder("GridView initialized.").append(this);
    }

    @Override
    public final void updateLocation(Location location, boolean force) {
        // A forced update repopulates unconditionally. Otherwise the grid is rebuilt only when the
        // reorder-on-location preference and distance sort are both on, since only then does a new
        // location change the order.
        if (force) {
            populateGrid();
        } else if (app.getPreferenceBoolean(R.string.sp_updateorder) && app.distanceSortMode) {
            populateGrid();
        }
    }

    @Override
    public final void refresh() {
        populateGrid();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Fragmentのビューを準備
        View view = inflater.inflate(R.layout.ing_grid_fragment, null);

        // app is set here because every other method reads it. Metrics are refreshed below so that
        // the adapter created in onResume sizes cells from the current screen.
        app = (MemoryHuntingApplication) getActivity().getApplication();

        gridView = (GridView) view.findViewById(R.id.ingGrid);

        // 画面サイズの情報をセット
        app.updateScreenMetrics();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (gridView != null) {
            boolean reorderAtLocationUpdate = app.getPreferenceBoolean(R.string.sp_updateorder);
            // The position is saved only when location updates will not reorder the grid. With
            // reordering on, an index saved now could point at a different item after the next
            // sort.
            if (!reorderAtLocationUpdate || !app.distanceSortMode) {
                app.mapPosition = gridView.getFirstVisiblePosition();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        populateGrid();
    }
}
