/*
 * Shows photo locations in a FragmentTabHost with grid, list and map tabs. When started with an
 * "ingID" extra, it instead shows a single-item map view with the tab strip hidden. The chosen tab
 * is stored in the application through setTargetListTab and selected again in onResume. The
 * options menu is rebuilt for the current tab after each invalidateOptionsMenu, and
 * onOptionsItemSelected routes items either to the map fragment or to the current Refreshable
 * fragment. Location listeners for network and GPS are registered in onResume and removed in
 * onPause. ingList, which GridFragment sets, gives the order passed to the detail screen.
 */
package jp.ac.renvarix.dsr.cias.hunting2.target;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TabHost;

import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;
import java.util.List;

import jp.ac.renvarix.dsr.cias.hunting2.IntentStateSaver;
import jp.ac.renvarix.dsr.cias.hunting2.MemoryHuntingApplication;
import jp.ac.renvarix.dsr.cias.hunting2.R;
import jp.ac.renvarix.dsr.cias.hunting2.Refreshable;
import jp.ac.renvarix.dsr.cias.hunting2.tiles.TileLayer;
import jp.ac.renvarix.dsr.cias.hunting2.model.ArchiveItem;
import jp.ac.renvarix.dsr.cias.hunting2.home.HomeActivity;
import jp.ac.renvarix.dsr.cias.hunting2.photo.ListUtils;
import jp.ac.renvarix.dsr.cias.hunting2.target.detail.DisplayIngPhotoActivity;

/**
 * Google Mapを利用した撮影場所(ing)の表示、Grid、Listを切り替えて表示するActivity
 */
public class TargetListActivity extends FragmentActivity
                                implements
                                    AdapterView.OnItemClickListener,
                                    TabHost.OnTabChangeListener,
                                    IntentStateSaver {

    /**
     * Obtained in onCreate and used in onResume and onPause to add and remove the location
     * listener.
     */
    LocationManager locationManager;
    FragmentTabHost tabHost;
    FragmentManager fragmentManager;

    /**
     * This is static, so it is shared by every instance and reassigned by each onCreate. The menu
     * and item handlers read it through the class name.
     */
    static MemoryHuntingApplication app;
    /**
     * onItemClick maps a clicked position into this list, so it must match the order of the
     * adapter that raised the click.
     */
    public List ingList;
    public String ingId;

    private LocationListener locationListener;
    /**
     * Set to true when refreshGridTab's commits throw IllegalStateException, which commit does
     * after state has been saved. onResume then retries the refresh.
     */
    private boolean fragmentPending = false;
    /**
     * Set from an ingID extra in onCreate or onNewIntent, and cleared by nothing here. In this
     * mode the map tab is forced and the home button finishes the activity.
     */
    public boolean singleIngMode = false;

    /**
     * Detaching and then attaching in two committed transactions makes the grid fragment rebuild
     * its view. Its onCreateView then refreshes screen metrics, and its onResume repopulates the
     * grid with the new cell sizes.
     */
    private void refreshGridTab() {
        try {
            GridFragment gridFrag = (GridFragment) fragmentManager.findFragmentByTag("grid");
            FragmentTransaction transaction;

            transaction = fragmentManager.beginTransaction();
            transaction.detach(gridFrag);
            transaction.commit();

            transaction = fragmentManager.beginTransaction();
            transaction.attach(gridFrag);
            transaction.commit();
            fragmentPending = false;
        } catch (IllegalStateException e) {
            fragmentPending = true;
        }
    }

    @Override
    public final void saveStateToIntent() {
        // noop
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        new StringBuilder("TargetListActivity.onConfigurationChanged():").append(newConfig);
        // The drawer toggle is static in the application class and must already exist here.
        MemoryHuntingApplication.drawerToggle.onConfigurationChanged(newConfig);
        String currentTabTag = tabHost.getCurrentTabTag();
        // Only the grid tab is rebuilt, because its column count and cell width depend on
        // orientation and screen width.
        if (currentTabTag.equals("grid")) {
            refreshGridTab();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app = ((MemoryHuntingApplication) getApplication());
        setContentView(R.layout.activity_target_list);

        Intent intent = getIntent();
        String ingIdExtra = intent.getStringExtra("ingID");
        // An ingID extra switches to single-item mode: the title changes and the tab strip is
        // hidden, although the tab host is still set up below.
        if (ingIdExtra != null) {
            singleIngMode = true;
            ingId = ingIdExtra;
            setTitle(R.string.target_location);

            View tabs = findViewById(android.R.id.tabs);
            tabs.setVisibility(View.GONE);
        }

        fragmentManager = getSupportFragmentManager();
        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);

        tabHost.setup(this, fragmentManager);

        Resources res = getResources();
        // Online normal mode gets grid, list and map tabs. Offline normal mode gets only grid and
        // list, and online single-item mode only map.
        if (!singleIngMode) {
            // Grid
            TabHost.TabSpec spec;
            Bundle args;
            spec = tabHost.newTabSpec("grid");
            spec.setIndicator("", res.getDrawable(R.drawable.ic_action_view_as_grid));
            args = new Bundle();
            args.putString("tabID", "grid");
            tabHost.addTab(spec, GridFragment.class, args);

            // List Tab
            spec = tabHost.newTabSpec("list");
            spec.setIndicator("", res.getDrawable(R.drawable.ic_action_view_as_list));
            args = new Bundle();
            args.putString("tabID", "list");
            tabHost.addTab(spec, TargetListFragment.class, args);
        }

        if (!MemoryHuntingApplication.isOfflineMode()) {
            // Map Tab
            TabHost.TabSpec spec = tabHost.newTabSpec("map");
            spec.setIndicator("", res.getDrawable(R.drawable.ic_action_place));
            Bundle args = new Bundle();
            args.putString("tabID", "map");
            tabHost.addTab(spec, TargetMapFragment.class, args);
        }

        tabHost.setOnTabChangedListener(this);

        // イベント受け渡しでタブの選択を上書きする場合
        String tabName = intent.getStringExtra("tabMode");
        // A tabMode extra overwrites the stored tab, and onResume then selects the stored tab.
        if (tabName != null) {
            app.setTargetListTab(tabName);
        }

        new StringBuilder("TargetListActivity.tab:").append(app.targetListTab);

        new StringBuilder("TargetListActivity.mCurrentIngPhotoID:").append(ingId);

        // LocationManagerを取得
        this.locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // ナビゲーションドロワー初期設定
        app.setupDrawer(this, R.string.target);
    }

    /**
     * This runs again after each invalidateOptionsMenu, so the menu follows the current tab and
     * the application's favorite, sort, map-type and old-map state.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // メニューアイテムをビューに追加
        boolean drawerOpened = MemoryHuntingApplication.drawerLayout.isDrawerOpen(MemoryHuntingApplication.leftDrawer);
        // Items already in the menu are hidden while the drawer is open, and in that case nothing
        // is inflated below.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item != null) {
                item.setVisible(!drawerOpened);
            }
        }

        // ナビゲーションドロワーが開いている時は、プロジェクトの名前を表示
        if (drawerOpened) {
            // currentProject must be non-null whenever the drawer is open.
            String currentProjectName = TargetListActivity.app.currentProject.title;
            getActionBar().setTitle(getResources().getString(R.string.app_name) + " - " + currentProjectName);
        } else {
            String currentTabTag = tabHost.getCurrentTabTag();
            // The map tab gets map type, old-map layers and the favorite toggle. Other tabs get
            // the favorite toggle and distance sorting.
            if (currentTabTag.equals("map")) {
                // 地図メニュー
                getMenuInflater().inflate(R.menu.target_list_map, menu);

                // On the normal map the satellite item is shown and the map item hidden, so the
                // visible item always switches to the other type.
                if (TargetListActivity.app.mapViewState.mapType == GoogleMap.MAP_TYPE_NORMAL) {
                    menu.findItem(R.id.map).setVisible(false);
                    menu.findItem(R.id.satellite).setVisible(true);
                } else {
                    menu.findItem(R.id.map).setVisible(true);
                    menu.findItem(R.id.satellite).setVisible(false);
                }

                if (TargetListActivity.app.tileLayers != null && TargetListActivity.app.tileLayers.size() > 0) {
                    // Old-map layer items use IDs 1..n, one above their index in tileLayers;
                    // onOptionsItemSelected relies on this to match them, so these IDs must not
                    // collide with menu resource IDs.
                    SubMenu oldMapMenu = menu.addSubMenu(Menu.NONE,
                                                          Menu.NONE,
                                                          3,
                                                          R.string.display_old_map);
                    // Example: with three layers, the items get IDs and orders 1, 2 and 3 in list
                    // order.
                    int idx = 0;
                    for (TileLayer tileLayer : TargetListActivity.app.tileLayers) {
                        idx++;
                        oldMapMenu.add(Menu.NONE, idx, idx, tileLayer.layer.name);
                    }
                    // The group is checkable but not exclusive, and only the item for
                    // mapViewState.oldMap is checked below. A stored name not found in tileLayers
                    // (index -1) leaves every item unchecked.
                    oldMapMenu.setGroupCheckable(Menu.NONE, true, false);
                    String visibleProviderName = TargetListActivity.app.mapViewState.oldMap;
                    if (visibleProviderName != null) {
                        int providerIndex = TargetListActivity.app.indexOfTileLayer(visibleProviderName);
                        if (providerIndex != -1) {
                            oldMapMenu.findItem(providerIndex + 1).setChecked(true);
                        }
                    }
                }

                // お気に入りボタン
                MenuItem fav = menu.findItem(R.id.fav);
                // The favorite toggle is hidden in single-item mode, where one item is shown.
                if (!singleIngMode) {
                    fav.setVisible(true);
                    if (TargetListActivity.app.favoriteMode) {
                        fav.setIcon(R.drawable.ic_action_important);
                        fav.setTitle(R.string.display_all);
                    } else {
                        fav.setIcon(R.drawable.ic_action_not_important);
                        fav.setTitle(R.string.display_favorite);
                    }
                } else {
                    fav.setVisible(false);
                }
            } else {
                getMenuInflater().inflate(R.menu.target_list, menu);

                // お気に入りボタンのアイコン設定

                MenuItem fav = menu.findItem(R.id.fav);
                if (TargetListActivity.app.favoriteMode) {
                    fav.setIcon(R.drawable.ic_action_important);
                    fav.setTitle(R.string.display_all);
                } else {
                    fav.setIcon(R.drawable.ic_action_not_important);
                    fav.setTitle(R.string.display_favorite);
                }

                // 距離並び替えボタン
                MenuItem sort = menu.findItem(R.id.sort);

                // Without a known location, distance sorting is switched off and saved under
                // targetlist_distance_sort_mode. Building this menu can therefore change and
                // persist the sort mode.
                if (MemoryHuntingApplication.getCurrentLocation() != null) {
                    sort.setVisible(true);
                    if (TargetListActivity.app.distanceSortMode) {
                        sort.setIcon(R.drawable.ic_action_sort_by_distance);
                        sort.setTitle(R.string.do_not_sort);
                    } else {
                        sort.setIcon(R.drawable.ic_action_not_sort_by_distance);
                        sort.setTitle(R.string.sort_by_distance);
                    }
                } else {
                    TargetListActivity.app.resetPositions();
                    TargetListActivity.app.distanceSortMode = false;
                    SharedPreferences preferences = TargetListActivity.app.preferences;
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("targetlist_distance_sort_mode", TargetListActivity.app.distanceSortMode);
                    editor.commit();
                    sort.setVisible(false);
                }
            }
        }
        return true;
    }

    /**
     * position indexes ingList, so ingList must hold the items in the grid's order. Both the
     * ordered ID list and the chosen ID are passed to the detail screen.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {

        new StringBuilder("TargetListActivity.mCurrentIngList:").append(ingList.size());

        Intent intent = new Intent(this, DisplayIngPhotoActivity.class);
        // REORDER_TO_FRONT brings an existing detail activity forward instead of stacking a new
        // one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("displayMetadata", TargetListActivity.app.getPreferenceBoolean(R.string.sp_metadata));

        // 表示するアイテムのID一覧
        ArrayList<String> ingIDList = ListUtils.extractIds(ingList);
        intent.putStringArrayListExtra("ingIDList", ingIDList);

        // 選択されたアイテムのID
        ArchiveItem choiceItem = (ArchiveItem) ingList.get(position);
        String choiceItemId = choiceItem.id;
        intent.putExtra("ingID", choiceItemId);

        // 写真の詳細画面となるActivityを起動します
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean hookEvent = true;
        // Back is consumed (returns true). In single-item mode it just finishes. Otherwise Home is
        // started with CLEAR_TOP, which removes activities above an existing Home instance, and
        // this activity finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (singleIngMode) {
                finish();
            } else {
                Intent intent = new Intent(this, HomeActivity.class);

                // インテントフラグ設定
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                finish();
            }
        } else {
            // Other keys keep their default handling.
            hookEvent = super.onKeyDown(keyCode, event);
        }
        return hookEvent;
    }

    /**
     * A reused instance takes the new tab and ingID but keeps its title and tab strip, which only
     * onCreate changes. onResume, which follows, applies the tab.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // イベント受け渡しでタブを変更する場合
        String tabName = intent.getStringExtra("tabMode");
        if (tabName != null) {
            app.setTargetListTab(tabName);
        }

        String ingIdExtra = intent.getStringExtra("ingID");
        // An ingID can turn single-item mode on, but nothing here turns it off.
        if (ingIdExtra != null) {
            singleIngMode = true;
            ingId = ingIdExtra;
        }
    }

    /**
     * In single-item mode only the home button is handled early, and it finishes the activity.
     * Otherwise the drawer toggle gets the item first. Remaining items are routed by the current
     * tab.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // ActionBarのアイコンを押下された時の処理
        boolean hookEvent = true;
        int itemId = item.getItemId();

        if (singleIngMode) {
            if (itemId == android.R.id.home) {
                finish();
                return hookEvent;
            }
        } else if (MemoryHuntingApplication.drawerToggle != null && MemoryHuntingApplication.drawerToggle.onOptionsItemSelected(item)) {
            return hookEvent;
        }

        String currentTab = tabHost.getCurrentTabTag();
        if (currentTab.equals("map")) {
            TargetMapFragment mapFrag = (TargetMapFragment) fragmentManager.findFragmentByTag("map");
            if (TargetListActivity.app.tileLayers != null) {
                // 選択されたのはProviderのメニュー？
                for (int idx = 0; idx < TargetListActivity.app.tileLayers.size(); idx++) {
                    // Old-map items carry IDs 1..n, so ID idx+1 selects tileLayers[idx]; for
                    // example, ID 2 selects index 1. If mapFrag is null, the loop moves on and the
                    // ID falls through to the switch below.
                    if (idx + 1 == itemId) {
                        if (mapFrag != null) {
                            String providerName = TargetListActivity.app.tileLayers.get(idx).layer.name;

                            String visibleProviderName = TargetListActivity.app.mapViewState.oldMap;

                            // 現在表示しているProviderをもう一度選んだ場合にはトグルして消す
                            if (visibleProviderName != null && visibleProviderName.equals(providerName)) {
                                mapFrag.clearTileLayer();
                                TargetListActivity.app.mapViewState.oldMap = null;
                            } else {
                                mapFrag.showTileLayer(providerName);
                                TargetListActivity.app.mapViewState.oldMap = providerName;
                            }
                            invalidateOptionsMenu();
                            return super.onOptionsItemSelected(item);
                        }
                    }
                }
            }

            // Satellite sets the hybrid type. The menu shows the satellite item only on the normal
            // type, so after this it shows the map item.
            switch (itemId) {
                case R.id.satellite:
                    if (mapFrag != null) {
                        mapFrag.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                        invalidateOptionsMenu();
                    }
                    break;
                case R.id.map:
                    if (mapFrag != null) {
                        mapFrag.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        invalidateOptionsMenu();
                    }
                    break;
                case R.id.fav: {
                    TargetListActivity.app.toggleFavoriteMode();

                    // 写真の再表示
                    mapFrag.refresh();

                    invalidateOptionsMenu();
                }
                    break;
                default:
                    break;
            }
        } else {
            // The grid and list fragments are looked up by tab tag and must implement Refreshable;
            // GridFragment does.
            Refreshable currentFrag = (Refreshable) fragmentManager.findFragmentByTag(currentTab);
            switch (itemId) {
                case R.id.fav: {
                    TargetListActivity.app.toggleFavoriteMode();
                    currentFrag.refresh();
                    invalidateOptionsMenu();
                }
                    break;
                case R.id.sort: {
                    // Toggles the sort mode and saves it under the same key that
                    // onCreateOptionsMenu writes. It then refreshes the shown fragment and
                    // rebuilds the menu so the new icon appears.
                    TargetListActivity.app.resetPositions();
                    TargetListActivity.app.distanceSortMode = !TargetListActivity.app.distanceSortMode;
                    SharedPreferences preferences = TargetListActivity.app.preferences;
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("targetlist_distance_sort_mode", TargetListActivity.app.distanceSortMode);
                    editor.commit();
                    currentFrag.refresh();
                    invalidateOptionsMenu();
                }
                    break;
                default:
                    break;
            }
        }
        // Items handled above still return the superclass result rather than true.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // 位置情報のリスナーを解除
        if (locationListener != null) {
            // Removing and nulling the listener stops updates while paused and lets onResume
            // register a new one.
            this.locationManager.removeUpdates(locationListener);
            locationListener = null;
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (MemoryHuntingApplication.drawerToggle != null) {
            MemoryHuntingApplication.drawerToggle.syncState();
        }
    }

    @Override
    protected void onResume() {
        // The grid refresh is retried before super.onResume, so it runs before the fragments
        // resume.
        if (fragmentPending) {
            refreshGridTab();
        }
        super.onResume();

        // The application holds the drawer statically. If another activity set it up last, it is
        // rebuilt for this one.
        if (MemoryHuntingApplication.drawerLayout != null
                && MemoryHuntingApplication.drawerLayout.getContext() != this) {
            app.setupDrawer(this, R.string.target);
        }

        // Single-item mode forces the map tab and hides the drawer indicator, and the home button
        // then finishes the activity in onOptionsItemSelected.
        if (singleIngMode) {
            tabHost.setCurrentTabByTag("map");
            MemoryHuntingApplication.drawerToggle.setDrawerIndicatorEnabled(false);
        } else if (app.targetListTab != null) {
            tabHost.setCurrentTabByTag(app.targetListTab);
        }

        app.applyStatusBarSetting(this);

        // 位置情報の取得リスナーを登録
        if (locationListener == null) {
            // A listener is registered only when none exists, and onPause clears it. Whichever of
            // the network and GPS providers exist get the same listener, each with a 5000 ms
            // minimum interval and a 0 m minimum distance.
            locationListener = new LocationUpdateListener(this);

            // ネットワークから現在地取得値が指定されている場合
            String providerType;
            if (this.locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
                providerType = LocationManager.NETWORK_PROVIDER;
                this.locationManager.requestLocationUpdates(providerType,
                                                            5 * 1000 /* 5 second */,
                                                            0, // minDistance
                                                            locationListener);
            }

            // GPSから現在地取得値が指定されている場合
            if (this.locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
                providerType = LocationManager.GPS_PROVIDER;
                this.locationManager.requestLocationUpdates(providerType, 5 * 1000 /* 5 second */, 0, locationListener);
            }
        }
    }

    @Override
    public void onTabChanged(String tabId) {
        // The forced map tab of single-item mode is not stored, so the normal tab choice survives.
        if (!singleIngMode) {
            app.setTargetListTab(tabId);
        }

        // Rebuilds the options menu for the newly shown tab.
        invalidateOptionsMenu();
    }
}
