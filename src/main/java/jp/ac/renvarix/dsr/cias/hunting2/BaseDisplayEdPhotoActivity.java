/*
 * Shows a user's ED photos full screen in a swipeable pager, and is the shared base of the
 * single-photo view and the ING comparison view. setupPager() builds the list each time onResume
 * runs, and EdPhotoPageListener writes the chosen page back into currentEdPhotoId and
 * currentPosition. These two fields are what deletion, the menu and the metadata editor work on. A
 * delete goes one of two ways. A local delete is done at once. A remote delete sends a request,
 * and the result returns through onProgress(), which then refetches the list and rebuilds the
 * pager. The photo id, metadata flag, modes and app mode survive recreation through the saved
 * Bundle, and the id and metadata flag can also be written into the launch Intent.
 */
package jp.ac.renvarix.dsr.cias.hunting2;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.ui.res.ActionDialog;
import app.ui.res.ButtonListener;
import jp.ac.renvarix.dsr.cias.hunting2.model.ArchiveItem;
import jp.ac.renvarix.dsr.cias.hunting2.model.MediaItem;
import jp.ac.renvarix.dsr.cias.hunting2.model.PhotoRecord;
import jp.ac.renvarix.dsr.cias.hunting2.home.HomeActivity;
import jp.ac.renvarix.dsr.cias.hunting2.photo.RequestType;
import jp.ac.renvarix.dsr.cias.hunting2.photo.ResultStatus;
import jp.ac.renvarix.dsr.cias.hunting2.photo.ListUtils;
import jp.ac.renvarix.dsr.cias.hunting2.photo.ProgressListener;
import jp.ac.renvarix.dsr.cias.hunting2.result.ResultListActivity;
import jp.ac.renvarix.dsr.cias.hunting2.target.camera.CameraActivity;

/**
 * setupPager(): ING_PHOTO_ID(ingID)、confirmationMode、remoteModeからED写真のリストを取得して
 * adapterにセットしている。そのため、Activity.onCreateでは各フィールドの値をセットするだけ。
 * また、currentEdPhotoIdがnonnullならこのIDの写真が表示されるよう現在の位置をセットする。
 *
 * @see #setupPager()
 */
public class BaseDisplayEdPhotoActivity extends FragmentActivity
        implements ButtonListener, View.OnClickListener, IntentStateSaver, ProgressListener {
    /**
     * 現在表示中のED写真のID
     */
    protected String currentEdPhotoId;
    /**
     * Index into edPhotos of the page on screen. setupPager() derives it from currentEdPhotoId,
     * and the page listener updates it on every swipe.
     */
    protected int currentPosition;
    /**
     * Toggled from the metadata menu item, and kept in both the saved Bundle and the launch
     * Intent.
     */
    public boolean displayMetadata = false;
    protected String ingId;
    /**
     * Read from the launch intent and only passed back to CameraActivity after a delete in
     * confirmation mode.
     */
    protected ArrayList ingIdList;
    /**
     * Backing list of the pager, replaced on each setupPager() call; its elements are read as
     * PhotoRecord.
     */
    protected List edPhotos;
    protected MemoryHuntingApplication application;
    protected boolean confirmationMode = false;
    protected boolean remoteMode = false;
    /**
     * A new adapter is created on every setupPager() call, so no reference to an older one should
     * be kept.
     */
    protected EdPhotoPagerAdapter pagerAdapter;
    /**
     * Assigned by the subclasses' onCreate, and shown while a photo is being fetched for sharing.
     */
    protected ProgressBar progressBar;
    /**
     * Defaults to -1 when the intent has no "appMode" extra.
     */
    protected int appMode;
    private ViewPager pager;
    /**
     * Spinner for a remote delete; onDestroy dismisses it if it is still showing.
     */
    private ProgressDialog progressDialog;
    /**
     * Assigned by the subclasses. onCreateOptionsMenu shows it only for a local, non-confirmation,
     * not yet uploaded photo.
     */
    protected Button actionButton;
    /**
     * Spinner shown while the list is refetched after a remote delete.
     */
    private ProgressDialog refreshDialog;
    @Override
    public final void onPositive() {
        // onPositive() is the positive answer of the delete confirmation dialog and deletes the photo shown
        // now.
        final PhotoRecord photoRecord = (PhotoRecord) edPhotos.get(currentPosition);
        // Captured before any removal, because the local branch later counts how many ED photos
        // remain for this ING photo.
        final String ingPhotoId = photoRecord.ingPhotoId;
        if (remoteMode) {
            // Keeps the orientation fixed so the activity is not recreated mid-request; the
            // failure and refresh branches of onProgress() release the lock.
            application.setOrientationLock(this, true);
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(getResources().getText(R.string.deleting));
            progressDialog.setCancelable(false);
            progressDialog.show();
            final NetworkInfo activeNetworkInfo = application.connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                final RequestParams params = new RequestParams();
                params.put("sessionID", application.sessionId);
                params.put("edPhotoIDs", photoRecord.id);
                final AsyncHttpClient client = new AsyncHttpClient();
                // Timeout in milliseconds, i.e. 30 seconds.
                client.setTimeout(30000);
                // The callback receives the dialog and this activity as listener, so the outcome
                // arrives later in onProgress().
                client.get("https://photoarchive.example/cgi-bin/mh/delete_ed_photos.pl", params,
                        new DeleteEdPhotosCallback(application, progressDialog, this, this));
            } else {
                progressDialog.dismiss();
                Toast.makeText(this, R.string.no_network, Toast.LENGTH_LONG).show();
                // Reports the missing network as a failed delete, so the same failure handling
                // runs as for a failed request.
                onProgress(ResultStatus.FAILURE, RequestType.DELETE_ED_PHOTOS);
            }
        } else {
            final ContentResolver contentResolver = application.getContentResolver();
            final boolean deleted;
            // A record without a media URI cannot be deleted and ends in the delete_failure toast.
            if (photoRecord.mediaUri == null) {
                deleted = false;
            } else {
                // The row count returned here is ignored; success is judged only by whether the
                // thumbnail file was removed.
                contentResolver.delete(photoRecord.mediaUri, null, null);
                deleted = new File(photoRecord.localThumbFileName).delete();
                // Reloads the local list so that countLocalPhotos() below sees the deletion.
                application.refreshLocalPhotos();
            }
            if (deleted) {
                Toast.makeText(this, R.string.deleted, Toast.LENGTH_SHORT).show();
                // In confirmation mode the activity returns to the camera, flagging that the last
                // ED photo was deleted and passing back the ING ids.
                if (confirmationMode) {
                    final Intent intent = new Intent(this, CameraActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("lastEdDeleted", true);
                    intent.putExtra("ingID", ingId);
                    intent.putStringArrayListExtra("ingIDList", ingIdList);
                    startActivity(intent);
                    finish();
                } else if (application.countLocalPhotos(ingPhotoId) == 0) {
                    //ED=0になったらResultList表示
                    final Intent intent = new Intent(this, ResultListActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    // After the removal, the item now at the same index is the one that followed.
                    // For example, deleting index 2 of 5 leaves the old index 3 at index 2, and
                    // that photo's id is kept so setupPager() reopens on it.
                    pagerAdapter.removeItem(currentPosition);
                    final MediaItem item = pagerAdapter.photoAt(currentPosition);
                    if (item == null) {
                        // With no item at that index, the id is cleared and setupPager() falls
                        // back to position 0.
                        currentEdPhotoId = null;
                    } else {
                        currentEdPhotoId = item.id;
                    }
                    pagerAdapter.notifyDataSetChanged();
                    setupPager();
                }
            } else {
                Toast.makeText(this, R.string.delete_failure, Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Cancelling the delete dialog leaves everything as it was.
     */
    @Override
    public final void onNegative() {
    }

    /**
     * 削除・再読み込みの結果を受け取る。
     * statusとrequestTypeはswitch mapでcase番号に変換される。
     */
    @Override
    public final void onProgress(final int status, final int requestType) {
        // Both mapping arrays are indexed by value minus one, so status and requestType must be 1
        // or more and within the array length, or an ArrayIndexOutOfBoundsException is thrown.
        switch (ProgressSwitchMap.requestTypeCases[requestType - 1]) {
            case 1:
                // 削除のリクエスト
                switch (ProgressSwitchMap.statusCases[status - 1]) {
                    case 1:
                        new StringBuilder("ED_DELETE:ASYNC_TASK_SUCCESS:").append(currentEdPhotoId);
                        // This runs only after the remote delete has been processed, so the photo
                        // is dropped locally before the list is refetched.
                        pagerAdapter.removeItem(currentPosition);
                        pagerAdapter.notifyDataSetChanged();
                        final int count = edPhotos.size();
                        if (count == 0) {
                            // 全ての物がdeleteされて
                            finish();
                        } else {
                            // Example: with 3 photos and index 2 deleted, count becomes 2; since 2
                            // >= 2, the position moves to 1.
                            if (currentPosition >= count) {
                                // positionは常にCurrentItemを指す。表示中の物が消えて前のものが表示されるなら
                                // 座標を一つ下げる
                                currentPosition = count - 1;
                            }
                            final MediaItem item = pagerAdapter.photoAt(currentPosition);
                            if (item == null) {
                                currentEdPhotoId = null;
                            } else {
                                currentEdPhotoId = item.id;
                            }
                            new StringBuilder("after delete:mCurrentEdPhotoID=").append(currentEdPhotoId);
                            // The refetch is given this activity as listener, so its outcome
                            // should return through the refresh branch below. That branch rebuilds
                            // the pager on the id chosen above and releases the orientation lock.
                            refreshDialog = new ProgressDialog(this);
                            refreshDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            refreshDialog.setMessage(getResources().getText(R.string.refreshing));
                            refreshDialog.setCancelable(false);
                            refreshDialog.show();
                            application.fetchEdPhotos(this, this, refreshDialog);
                        }
                        break;
                    case 2:
                        // This status sends the user back to the home screen with a
                        // session-timeout flag and clears the activities above it.
                        final Intent intent = new Intent(this, HomeActivity.class);
                        intent.putExtra("sessionTimeout", true);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                        break;
                    case 3:
                        // This status only releases the orientation lock taken before the request;
                        // the pager stays unchanged.
                        application.setOrientationLock(this, false);
                        break;
                    default:
                        break;
                }
                break;
            case 2:
                // 再読み込みのリクエスト
                switch (ProgressSwitchMap.statusCases[status - 1]) {
                    case 1:
                        // Rebuilds from the freshly fetched list and re-finds currentEdPhotoId,
                        // which was set before the refetch.
                        setupPager();
                        application.setOrientationLock(this, false);
                        break;
                    case 2:
                        final Intent intent = new Intent(this, HomeActivity.class);
                        intent.putExtra("sessionTimeout", true);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                        break;
                    case 3:
                        application.setOrientationLock(this, false);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Writes under the same keys that onCreate() reads, so anything that later reads this intent
     * gets back the same photo and metadata setting.
     */
    @Override
    public final void saveStateToIntent() {
        final Intent intent = getIntent();
        intent.putExtra("displayMetadata", displayMetadata);
        intent.putExtra("edPhotoID", currentEdPhotoId);
    }

    /**
     * ページャーを設定する。リストを再構築しアダプターを適用する。
     *
     * @see MemoryHuntingApplication#localPhotos
     */
    protected void setupPager() {
        // Looked up on each call, so the subclass must already have set its content view; onCreate
        // does this before onResume runs.
        pager = (ViewPager) findViewById(R.id.pager);
        if (remoteMode) {
            if (ingId != null) {
                edPhotos = application.getRemotePhotos(ingId);
            } else {
                edPhotos = application.remotePhotos;
            }
        } else if (confirmationMode) {
            // Confirmation mode shows only the one photo with the current id, as a single-element
            // list.
            edPhotos = new ArrayList<PhotoRecord>();
            final PhotoRecord photoRecord = application.findAnyPhoto(currentEdPhotoId);
            edPhotos.add(photoRecord);
        } else {
            if (ingId != null) {
                edPhotos = application.getLocalPhotosFor(ingId);
            } else {
                if (application.localPhotos != null) {
                    edPhotos = application.localPhotos;
                } else {
                    // An empty list is used when nothing is loaded, so the index lookup and the
                    // adapter always get a list.
                    edPhotos = new ArrayList<PhotoRecord>();
                }
            }
        }
        // Example: an id found at index 3 gives position 3, while an id that is null or not found
        // (-1) gives position 0.
        if (currentEdPhotoId == null) {
            currentPosition = 0;
        } else {
            currentPosition = ListUtils.indexOfId(currentEdPhotoId, edPhotos);
            if (currentPosition == -1) {
                currentPosition = 0;
            }
        }
        final FragmentManager fragmentManager = getSupportFragmentManager();
        pagerAdapter = new EdPhotoPagerAdapter(fragmentManager, edPhotos);
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(currentPosition);
        // The listener is replaced together with the adapter, so swipes keep updating this
        // activity's id and position.
        pager.setOnPageChangeListener(new EdPhotoPageListener(this));
    }

    @Override
    protected void finalize() {
        new StringBuilder("finalize:BaseDisplayEdPhotoActivity").append(hashCode());
    }

    /**
     * Opens the title and description editor for the current photo, prefilled from its record. The
     * orientation is locked while the dialog is open.
     */
    @Override
    public void onClick(final View view) {
        final PhotoRecord photoRecord = application.findAnyPhoto(currentEdPhotoId);
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.input_metadata, null);
        final EditText titleView = (EditText) dialogView.findViewById(R.id.title);
        final EditText descriptionView = (EditText) dialogView.findViewById(R.id.description);
        titleView.setText(photoRecord.title);
        descriptionView.setText(photoRecord.description);
        application.setOrientationLock(this, true);
        new EditMetadataDialog(this, dialogView, photoRecord, titleView, descriptionView)
                .show(getSupportFragmentManager(), "");
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The drawer toggle is a static shared by the application, and it must hear configuration
        // changes to redraw its indicator.
        MemoryHuntingApplication.drawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * The modes are read before super.onCreate() because setTheme() only takes effect when called
     * before the activity's views are created. Saved state overrides the intent's mode flags.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        FacebookSdk.sdkInitialize(getApplicationContext());
        final Intent intent = getIntent();
        remoteMode = intent.getBooleanExtra("edRemote", false);
        confirmationMode = intent.getBooleanExtra("edConfirmation", false);
        if (savedInstanceState != null) {
            confirmationMode = savedInstanceState.getBoolean("confirmationMode");
            remoteMode = savedInstanceState.getBoolean("remoteMode");
        }
        if (remoteMode) {
            // The title depends on which subclass is running; remote comparison uses the
            // compare_old title.
            if (this instanceof DisplayEdPhotoActivity) {
                setTitle(R.string.remote_detail);
            } else {
                setTitle(R.string.compare_old);
            }
            setTheme(R.style.Theme_Online);
        } else if (!confirmationMode) {
            setTheme(R.style.Theme_Result);
        }
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        application = (MemoryHuntingApplication) getApplication();
        // The ING ids come only from the intent and are not kept in the saved Bundle.
        ingIdList = intent.getStringArrayListExtra("ingIDList");
        ingId = intent.getStringExtra("ingID");
        displayMetadata = intent.getBooleanExtra("displayMetadata", false);
        currentEdPhotoId = intent.getStringExtra("edPhotoID");
        appMode = intent.getIntExtra("appMode", -1);
        new StringBuilder("BaseDisplayEdPhotoActivity.ING_PHOTO_ID:").append(ingId);
        new StringBuilder("BaseDisplayEdPhotoActivity.DISPLAY_METADATA:").append(displayMetadata);
        new StringBuilder("BaseDisplayEdPhotoActivity.ED_PHOTO_ID:").append(currentEdPhotoId);
        new StringBuilder("BaseDisplayEdPhotoActivity.ED_CONFIRMATION_MODE:").append(confirmationMode);
        new StringBuilder("BaseDisplayEdPhotoActivity.ED_REMOTE_MODE:").append(remoteMode);
        new StringBuilder("BaseDisplayEdPhotoActivity.APP_MODE:").append(appMode);
        final ActionBar actionBar = getActionBar();
        actionBar.show();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Restored after the intent values, so after recreation the saved id, metadata flag and
        // app mode win.
        if (savedInstanceState != null) {
            currentEdPhotoId =
                    (String) savedInstanceState.getCharSequence("currentEdPhotoID");
            displayMetadata =
                    savedInstanceState.getBoolean("displayMetadata");
            appMode = savedInstanceState.getInt("currentAppMode");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // While the drawer is open, existing items are hidden and the title shows the project; the
        // photo menu is inflated only when the drawer is closed.
        final boolean drawerOpen = MemoryHuntingApplication.drawerLayout.isDrawerOpen(MemoryHuntingApplication.leftDrawer);
        for (int i = 0, len = menu.size(); i < len; i++) {
            final MenuItem item = menu.getItem(i);
            if (item != null) {
                item.setVisible(!drawerOpen);
            }
        }
        if (drawerOpen) {
            getActionBar().setTitle(getResources().getString(R.string.app_name) +
                    " - " + application.currentProject.title);
        } else {
            // Looked up by the current id, so the menu follows the page the listener last
            // reported.
            final PhotoRecord photoRecord = application.findAnyPhoto(currentEdPhotoId);
            if (!confirmationMode && !remoteMode && !photoRecord.uploaded) {
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setOnClickListener(this);
            } else {
                actionButton.setVisibility(View.GONE);
            }
            getMenuInflater().inflate(R.menu.display_ed, menu);
            final MenuItem delete = menu.findItem(R.id.delete);
            // Delete is offered only when the photo's owner id equals the logged-in user's id
            // string.
            delete.setVisible(photoRecord.userId.equals(application.userInfo.idString()));
            final MenuItem metadata = menu.findItem(R.id.metadata);
            // The item names the view it switches to, which is the opposite of the current one.
            if (displayMetadata) {
                metadata.setTitle(R.string.display_menu_full);
                metadata.setIcon(R.drawable.ic_action_full_screen);
            } else {
                metadata.setTitle(R.string.display_menu_metadata);
                metadata.setIcon(R.drawable.ic_action_about);
            }
            final MenuItem compareItem = menu.findItem(R.id.compare_old);
            // The compare item switches to the other subclass: from the single view to comparison,
            // and from comparison back to the ED-only view.
            if (this instanceof DisplayEdPhotoActivity) {
                compareItem.setTitle(R.string.compare_old);
                compareItem.setIcon(R.drawable.ic_action_compare);
            } else {
                compareItem.setTitle(R.string.display_ed_only);
                compareItem.setIcon(R.drawable.ic_action_picture);
            }
            final MenuItem fbItem = menu.findItem(R.id.facebook);
            // Sharing is hidden in offline mode and for remote photos.
            fbItem.setVisible(!MemoryHuntingApplication.isOfflineMode() &&
                    !remoteMode);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // Dismissing the dialogs avoids leaking their windows when the activity goes away
        // mid-request.
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (refreshDialog != null) {
            refreshDialog.dismiss();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ingIdList = intent.getStringArrayListExtra("ingIDList");
        ingId = intent.getStringExtra("ingID");
        displayMetadata = intent.getBooleanExtra("displayMetadata", false);
        final String tmpEdPhotoId = intent.getStringExtra("edPhotoID");
        if (tmpEdPhotoId != null) {
            currentEdPhotoId = tmpEdPhotoId;
        }
        confirmationMode = intent.getBooleanExtra("edConfirmation", false);
        remoteMode = intent.getBooleanExtra("edRemote", false);
        appMode = intent.getIntExtra("appMode", -1);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The current record and its ING photo are read before the switch for every item,
        // including Home; ingPhoto may be null.
        int itemId = item.getItemId();
        new StringBuilder("CurrentPosition:").append(currentPosition);
        final PhotoRecord photoRecord = (PhotoRecord) edPhotos.get(currentPosition);
        final String ingPhotoId = photoRecord.ingPhotoId;
        final ArchiveItem ingPhoto = application.getPhotoById(ingPhotoId);
        Intent intent;

        switch (itemId) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.metadata:
                // Rebuilding the pager lets each page redraw with or without metadata, and
                // invalidating the menu swaps the item's title and icon.
                displayMetadata = !displayMetadata;
                invalidateOptionsMenu();
                setupPager();
                break;
            case R.id.compare_old:
                if (this instanceof DisplayEdPhotoActivity) {
                    if (ingPhoto == null) {
                        Toast.makeText(this, R.string.no_ing, Toast.LENGTH_LONG).show();
                        break;
                    }
                    intent = new Intent(this, ComparePhotosActivity.class);
                    // REORDER_TO_FRONT reuses an existing instance of the target, which then gets
                    // these extras in onNewIntent(); this activity finishes so only one of the two
                    // views stays.
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.putExtra("ingID", ingPhotoId);
                    intent.putExtra("edPhotoID", photoRecord.id);
                    intent.putExtra("edConfirmation", confirmationMode);
                    intent.putExtra("edRemote", remoteMode);
                    intent.putExtra("displayMetadata", displayMetadata);
                    intent.putExtra("appMode", appMode);
                    startActivity(intent);
                    finish();
                } else {
                    intent = new Intent(this, DisplayEdPhotoActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.putExtra("ingID", ingPhotoId);
                    intent.putExtra("edPhotoID", photoRecord.id);
                    intent.putExtra("edConfirmation", confirmationMode);
                    intent.putExtra("edRemote", remoteMode);
                    intent.putExtra("displayMetadata", displayMetadata);
                    intent.putExtra("appMode", appMode);
                    startActivity(intent);
                    finish();
                }
                return true;
            case R.id.facebook:
                if (ingPhoto == null) {
                    Toast.makeText(this, R.string.no_ing, Toast.LENGTH_LONG).show();
                    break;
                }
                // Loads the ING original at 480 x 480 (80 * 6) with the user key, and
                // PhotoShareCallback takes over with the current record.
                progressBar.setVisibility(View.VISIBLE);
                application.imageLoader.get(ingPhoto.originalUrl(),
                        new PhotoShareCallback(this, photoRecord), 80 * 6, 80 * 6,
                        application.userKey);
                return true;
            case R.id.delete:
                // A remote delete needs a live session; otherwise the user is sent home before the
                // dialog is shown.
                if (remoteMode) {
                    if (!application.isSessionValid()) {
                        intent = new Intent(this, HomeActivity.class);
                        intent.putExtra("sessionTimeout", true);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                        return true;
                    }
                }
                final int titleId = remoteMode ? R.string.remote_delete_title :
                        R.string.delete_title;
                // The answer comes back as onPositive() or onNegative(); there is no break, so it
                // falls through to default and then to super.
                ActionDialog.createBuilder(this, getSupportFragmentManager()).setTitle(titleId).setMessage(R.string.delete_message).
                        setPositiveButtonText(R.string.yes).setNegativeButtonText(R.string.cancel).show();
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The shared toggle may not exist yet, so it is synced only when present.
        if (MemoryHuntingApplication.drawerToggle != null) {
            MemoryHuntingApplication.drawerToggle.syncState();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The drawer is a static shared across activities, so it is rebuilt for this activity when
        // it belongs to another context.
        if (MemoryHuntingApplication.drawerLayout != null) {
            if (MemoryHuntingApplication.drawerLayout.getContext() != this) {
                application.setupDrawer(this, appMode);
            }
        }
        // The drawer indicator is disabled, so the action bar's Up button (enabled in onCreate) is
        // shown instead.
        MemoryHuntingApplication.drawerToggle.setDrawerIndicatorEnabled(false);
        application.applyStatusBarSetting(this);
        // The pager is rebuilt on every resume, which picks up list changes and values delivered
        // by onNewIntent().
        setupPager();
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("displayMetadata", displayMetadata);
        // Stored as a CharSequence because onCreate() reads it back with getCharSequence().
        outState.putCharSequence("currentEdPhotoID", currentEdPhotoId);
        outState.putBoolean("confirmationMode", confirmationMode);
        outState.putBoolean("remoteMode", remoteMode);
        outState.putInt("currentAppMode", appMode);
    }
}
