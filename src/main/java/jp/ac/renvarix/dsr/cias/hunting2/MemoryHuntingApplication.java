/*
 * Holds the app-wide state shared by every screen: the session, the signed-in user, the project
 * list and current project, the target list, and photo records both local and from the server.
 * onCreate must run before any other method, because it sets up the preferences, the connectivity
 * manager, the storage folders, the image loader and the crypto object, and then restores the
 * saved state from SharedPreferences. Most setters write through to preferences at once, so the
 * state survives a restart. The server calls (fetchProjects, fetchEdPhotos, setProject) check the
 * network first and pass their results to callback objects. startPhotoDownloads, clearLocalFiles
 * and the photo maps work together to keep thumbnail files on disk matched to the current target
 * list.
 */
package jp.ac.renvarix.dsr.cias.hunting2;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.http.AndroidHttpClient;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;
import com.facebook.android.crypto.keychain.SharedPrefsBackedKeyChain;
import com.facebook.crypto.Crypto;
import com.facebook.crypto.util.SystemNativeCryptoLibrary;
import com.google.android.gms.maps.model.LatLng;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.ac.renvarix.dsr.cias.hunting2.tiles.TileLayer;
import jp.ac.renvarix.dsr.cias.hunting2.model.ArchiveItem;
import jp.ac.renvarix.dsr.cias.hunting2.model.CameraState;
import jp.ac.renvarix.dsr.cias.hunting2.model.GpsData;
import jp.ac.renvarix.dsr.cias.hunting2.model.MediaItem;
import jp.ac.renvarix.dsr.cias.hunting2.model.PhotoRecord;
import jp.ac.renvarix.dsr.cias.hunting2.model.Project;
import jp.ac.renvarix.dsr.cias.hunting2.model.User;
import jp.ac.renvarix.dsr.cias.hunting2.photo.BitmapLruCache;
import jp.ac.renvarix.dsr.cias.hunting2.photo.RequestType;
import jp.ac.renvarix.dsr.cias.hunting2.photo.ResultStatus;
import jp.ac.renvarix.dsr.cias.hunting2.photo.ListenerFactory;
import jp.ac.renvarix.dsr.cias.hunting2.photo.ProgressListener;
import jp.ac.renvarix.dsr.cias.hunting2.photo.loader.BitmapResult;
import jp.ac.renvarix.dsr.cias.hunting2.photo.loader.ImageLoader;
import jp.ac.renvarix.dsr.cias.hunting2.result.UploadService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemoryHuntingApplication extends Application {
    /**
     * Freshness window for the cached remote photo list: 15 × 60 × 1000 = 900,000 ms.
     * isRemoteCacheValid adds it to remoteEdCacheDate, so a cache stamped at 1,000,000 counts as
     * valid only while the clock reads less than 1,900,000.
     */
    private static final long window = 15 * 60 * 1000;
    // 23 h 55 min
    private static final long window_session = 86100000L;

    /**
     * Static so that isOfflineMode can be called without the instance. It is restored from
     * "offline_mode" in onCreate, and setupDrawer reads it to disable the online screen entry.
     */
    static boolean offlineMode;

    /**
     * Static so that the static distanceFromCurrent can read it. It is restored from
     * "current_location" in onCreate and replaced by setCurrentLocation; it stays null until one
     * of those succeeds.
     */
    static GpsData currentLocation;
    /**
     * Loaded from "remote_ed_cache_date" with a default of 0. With that default,
     * isRemoteCacheValid fails as soon as the clock passes 900,000 ms.
     */
    long remoteEdCacheDate;
    /**
     * The project the cached remote photos belong to. onCreate reloads the remote cache only when
     * this equals currentProject.id.
     */
    String remoteEdCacheProjectId;
    /**
     * PhotoRecord entries for the current user and project. It is rebuilt by loadLocalPhotos and
     * stays null until then, so getUnuploadedPhotos and findAnyPhoto need it to be loaded first.
     */
    List localPhotos;

    /**
     * Maps ingPhotoId to the list of local PhotoRecords for that target. addLocalPhoto keeps it in
     * step with localPhotos.
     */
    private Map localPhotosByKey;

    // MODELS
    public String userKey;
    /**
     * Sent as the "sessionID" parameter on every server call. It is restored from "session_id" and
     * cleared by logout.
     */
    public String sessionId;
    public User userInfo;
    public List<Project> projects;
    /**
     * Sent as "projectID" by setProject.
     */
    public String projectId;
    public Project currentProject;
    /**
     * The app's private files directory with a trailing slash. parseTargets passes it to each
     * ArchiveItem.
     */
    private String dataPath;

    public int orientation;

    public float screenDensity;
    public int screenWidth;
    public int screenHeight;
    /**
     * Public DCIM folder plus "mh/". thumbPath is a subfolder of it, so both folders are created
     * in that order in onCreate.
     */
    private String edPhotoPath;
    public String thumbPath;
    // EndOfModel

    private Map photosById;

    /**
     * The target list as ArchiveItems. It is saved as JSON under "ing_photo_metadata_list" and
     * rebuilt from there in onCreate, but only when a current project exists.
     */
    public List photos;
    public List cachedTargets;
    public JSONArray cachedTargetJson;
    public List<TileLayer> tileLayers;

    /**
     * Saved under "map_view_state". resetMapState replaces it with a fresh CameraState.
     */
    public CameraState mapViewState;

    ConnectivityManager connectivityManager;

    public SharedPreferences preferences;

    public boolean uploaded;

    public String targetListTab;
    public boolean favoriteMode;
    public boolean distanceSortMode;
    /**
     * Loaded by loadFavorites from a key that combines the user and the project, so each user and
     * project pair has its own set.
     */
    public Set favorites;
    /**
     * Restored from the "resultlist_expand_positions" string set.
     */
    public Set expandedPositions;

    /**
     * -1 means no saved position. resetPositions clears only the first three of these six fields;
     * logout clears the other three directly.
     */
    public int targetPosition = -1;
    public int localPosition = -1;
    public int mapPosition = -1;
    public int listPosition = -1;
    public int thumbPosition = -1;
    public int scrollPosition = -1;

    /**
     * Static fields, overwritten each time setupDrawer runs for an activity, so they refer to the
     * last activity that set up a drawer.
     */
    public static DrawerLayout drawerLayout;
    public static ListView leftDrawer;
    public static ActionBarDrawerToggle drawerToggle;

    private RequestQueue requestQueue;
    public Crypto crypto;
    public ImageLoader imageLoader;
    public BitmapLruCache photoCache;
    /**
     * Holds the BitmapResult handles started by startPhotoDownloads. clearLocalFiles cancels each
     * one and then sets this field to null.
     */
    public List pendingTasks;
    /**
     * Maps ingPhotoId to a list of server-side PhotoRecords. It is filled only by
     * loadRemotePhotos.
     */
    public Map remotePhotosByKey;

    public List remotePhotos;

    public static GpsData getCurrentLocation() {
        return currentLocation;
    }

    public static boolean isOfflineMode() {
        return offlineMode;
    }

    /**
     * Builds the shared image request queue with a disk cache in the "volley" folder under the app
     * cache directory. The user agent becomes "package/versionCode", and stays "volley/0" if the
     * package lookup throws.
     */
    private static RequestQueue createRequestQueue(Context appContext) {
        File cacheDir = new File(appContext.getCacheDir(), "volley");
        String userAgent = "volley/0";
        try {
            String packageName = appContext.getPackageName();
            PackageInfo info = appContext.getPackageManager().getPackageInfo(packageName, 0);
            userAgent = packageName + "/" + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        HttpStack stack;
        // SDK 9 and later use the HttpURLConnection-based stack. Only the older branch uses the
        // user agent string, through AndroidHttpClient.
        if (Build.VERSION.SDK_INT >= 9) {
            stack = new HurlStack();
        } else {
            stack = new HttpClientStack(AndroidHttpClient.newInstance(userAgent));
        }

        BasicNetwork network = new BasicNetwork(stack);
        RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir), network);
        // The queue is started here so that requests added later by the image loader are sent
        // without any further setup.
        queue.start();
        return queue;
    }

    /**
     * Serializes only the records whose full-size file still exists at localFileName. A
     * JSONException from toJson stops the loop, and the array keeps only the entries added before
     * it.
     */
    private static JSONArray toExistingJson(List photos) {
        JSONArray photoJsonArray = new JSONArray();
        try {
            for (Iterator iterator = photos.iterator(); iterator.hasNext();) {
                PhotoRecord photoMetadata = (PhotoRecord) iterator.next();
                if (new File(photoMetadata.localFileName).exists()) {
                    photoJsonArray.put(photoMetadata.toJson());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return photoJsonArray;
    }

    /**
     * Replaces both remote collections and fills them in one pass. currentProject must be
     * non-null. For example, two records that share ingPhotoId "A" give remotePhotos [r1, r2] and
     * remotePhotosByKey {"A": [r1, r2]}. A parse error stops the loop and keeps the records read
     * so far.
     */
    void loadRemotePhotos(JSONArray ja) {
        remotePhotos = new ArrayList();
        remotePhotosByKey = new HashMap();

        try {
            for (int i = 0; i < ja.length(); i++) {
                PhotoRecord metadata = new PhotoRecord(ja.getJSONObject(i), currentProject.id);
                // The thumbnail path is built from the record id, for example thumbPath + "42" +
                // ".jpg".
                metadata.localThumbFileName = thumbPath + metadata.id + ".jpg";
                String key = metadata.ingPhotoId;

                remotePhotos.add(metadata);
                List photos = (List) remotePhotosByKey.get(key);
                if (photos == null) {
                    photos = new ArrayList();
                }
                photos.add(metadata);
                // The put is needed when the list was just created; when the list already exists,
                // it stores the same list again.
                remotePhotosByKey.put(key, photos);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels every pending image load before it deletes the thumbnail file of each item in
     * photos. photos must be non-null, and both callers check this first.
     */
    private void clearLocalFiles() {
        if (pendingTasks != null) {
            for (Iterator iterator = pendingTasks.iterator(); iterator.hasNext();) {
                BitmapResult task = (BitmapResult) iterator.next();
                task.cancelRequest();
            }
        }
        pendingTasks = null;

        for (Iterator iter = photos.iterator(); iter.hasNext();) {
            ArchiveItem item = (ArchiveItem) iter.next();
            String outFileName = item.localThumbFileName;
            File f = new File(outFileName);
            if (!f.delete()) {
                // a failed deletion is ignored
            }
        }
    }

    /**
     * Rebuilds the id lookup from photos. If two items share an id, the later one replaces the
     * earlier one in the map.
     */
    private void buildPhotoMap() {
        photosById = new HashMap();
        for (Iterator iterator = photos.iterator(); iterator.hasNext();) {
            MediaItem photo = (ArchiveItem) iterator.next();
            photosById.put(photo.id, photo);
        }
    }

    /**
     * Combines the user id and the project id so that each pair keeps its own stored list. Both
     * userInfo and currentProject must be non-null.
     */
    private String getLocalPhotosKey() {
        return "ed_photo_metadata_list_" + userInfo.idString() + "_" + currentProject.id;
    }

    // ===========================================================
    // Methods
    // ===========================================================

    public final ArrayList parseTargets(JSONArray targetArray, String projectId) throws JSONException {
        // A null or empty array gives an empty list. Every element becomes an ArchiveItem that
        // carries projectId and dataPath.
        ArrayList targets = new ArrayList();
        if (targetArray != null && targetArray.length() > 0) {
            for (int i = 0; i < targetArray.length(); i++) {
                targets.add(new ArchiveItem(targetArray.getJSONObject(i), projectId, dataPath));
            }
        }
        return targets;
    }

    /**
     * Counts the local records for one target whose uploaded flag equals isUploaded. For example,
     * flags true, false, true give 2 for true and 1 for false. A target with no records gives 0.
     */
    public final int countPhotosWithFlag(String targetId, boolean isUploaded) {
        int result = 0;
        List photos = (List) localPhotosByKey.get(targetId);
        if (photos != null) {
            for (Iterator iterator = photos.iterator(); iterator.hasNext();) {
                PhotoRecord metadata = (PhotoRecord) iterator.next();
                if (metadata.uploaded == isUploaded) {
                    result++;
                }
            }
        }
        return result;
    }

    /**
     * The result has one entry per id, in the same order. An unknown id adds null, so the lengths
     * still match. photosById must already be built.
     */
    public final List lookupPhotos(Iterable ids) {
        List targets = new ArrayList();
        for (Iterator iterator = ids.iterator(); iterator.hasNext();) {
            String id = (String) iterator.next();
            targets.add(photosById.get(id));
        }
        return targets;
    }

    /**
     * Returns the first project with a matching id, or null if none matches. pId must be non-null,
     * because equals is called on it.
     */
    public final Project findProject(String pId) {
        for (Iterator iterator = projects.iterator(); iterator.hasNext();) {
            Project project = (Project) iterator.next();
            if (pId.equals(project.id))
                return project;
        }

        return null;
    }

    /**
     * The status bar stays visible only when the sp_statusbar preference is true. The default is
     * false, which makes the window fullscreen.
     */
    public final void applyStatusBarSetting(Activity activity) {
        if (getPreferenceBoolean(R.string.sp_statusbar)) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Rebuilds the navigation drawer for the given activity, which must already hold drawer_layout
     * and left_drawer in its layout. title is the string resource of the current screen, and the
     * click listener and adapter use it to tell which entry is active. userInfo must be non-null,
     * because the last entry shows screenName.
     */
    public final void setupDrawer(final Activity activity,
                                  final int title) {
        // initializing
        drawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        drawerToggle = new DrawerToggleListener(this, activity, drawerLayout, activity);
        drawerLayout.setDrawerListener(drawerToggle);
        ActionBar actionBar = activity.getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        List menuItems = new ArrayList();

        // In offline mode the online map entry is shown but disabled. The offline checkbox is
        // disabled while the online screen is the current one.
        int onlineType = offlineMode ? NavigationItemType.DISABLED_SCREEN : NavigationItemType.SCREEN;
        int offlineType = title == R.string.online ? NavigationItemType.DISABLED_CHECKBOX : NavigationItemType.CHECKBOX;

        // Entries use ids 1 to 9, and dividers all use id 0 with no icon or label.
        menuItems.add(new NavigationItem(1, NavigationItemType.SCREEN, R.drawable.ic_menu_home, R.string.home, null));
        menuItems.add(new NavigationItem(2, NavigationItemType.SCREEN, R.drawable.ic_action_camera, R.string.target, null));
        menuItems.add(new NavigationItem(3, NavigationItemType.SCREEN, R.drawable.ic_action_picture, R.string.result, null));
        menuItems.add(new NavigationItem(4, onlineType, R.drawable.ic_action_map, R.string.online, null));
        menuItems.add(new NavigationItem(0, NavigationItemType.DIVIDER, 0, 0, null));
        menuItems.add(new NavigationItem(5, offlineType, R.drawable.ic_action_make_available_offline, R.string.offline, null));
        menuItems.add(new NavigationItem(0, NavigationItemType.DIVIDER, 0, 0, null));
        menuItems.add(new NavigationItem(6, NavigationItemType.ITEM, R.drawable.ic_action_settings, R.string.action_settings, null));
        menuItems.add(new NavigationItem(7, NavigationItemType.ITEM, R.drawable.ic_action_about, R.string.about, null));
        menuItems.add(new NavigationItem(8, NavigationItemType.ITEM, R.drawable.ic_action_help, R.string.help, null));
        menuItems.add(new NavigationItem(0, NavigationItemType.DIVIDER, 0, 0, null));
        menuItems.add(new NavigationItem(9, NavigationItemType.TEXT, R.drawable.ic_action_person, 0, userInfo.screenName));

        leftDrawer = (ListView) activity.findViewById(R.id.left_drawer);
        leftDrawer.setOnItemClickListener(new DrawerItemClickListener(this, activity, title));
        leftDrawer.setAdapter(
                new NavigationDrawerAdapter(activity, menuItems, title)
        );

        // Sync is called after the listener is attached so that the toggle icon matches whether
        // the drawer is currently open.
        drawerToggle.syncState();
    }

    /**
     * Locking picks the sensor variant of the current orientation. For example, a landscape screen
     * gets SENSOR_LANDSCAPE, which still allows both landscape directions. Unlocking gives the
     * choice back to the system with UNSPECIFIED.
     */
    public final void setOrientationLock(Activity activity, boolean lock) {
        new StringBuilder("getRequestedOrientation():").append(activity.getRequestedOrientation());
        final int orientation = getResources().getConfiguration().orientation;
        if (lock) {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    /**
     * With a connected network, the request runs asynchronously and GetProjectsCallback handles
     * the reply. Without one, a toast is shown and NO_NETWORK is reported to the handler
     * synchronously, before this method returns.
     */
    public final void fetchProjects(Context context, ProgressListener handler) {
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.isConnected()) {
            RequestParams params = new RequestParams();
            params.put("sessionID", sessionId);
            new StringBuilder("GET_PROJECTS.sessionID:").append(sessionId);
            AsyncHttpClient client = new AsyncHttpClient();
            // 30 × 1000 = 30,000 ms timeout. The same value is used for every server call in this
            // class.
            client.setTimeout(30 * 1000);
            client.get("https://server.example/cgi-bin/mh/get_projects.pl", params,
                    new GetProjectsCallback(this, handler, context));
        } else {
            Toast.makeText(context, R.string.no_network, Toast.LENGTH_LONG).show();
            handler.onProgress(ResultStatus.NO_NETWORK, RequestType.GET_PROJECTS);
        }
    }

    /**
     * The dialog is shown before the network check, so the no-network branch must dismiss it. On
     * the other branch the dialog is handed to EdPhotoDownloadHandler.
     */
    public final void fetchEdPhotos(Context context, ProgressListener handler, ProgressDialog progressDialog) {
        if (progressDialog != null) {
            progressDialog.show();
        }

        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.isConnected()) {
            RequestParams params = new RequestParams();
            params.put("sessionID", sessionId);

            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(30 * 1000);
            client.get("https://server.example/cgi-bin/mh/get_ed_photos.pl", params,
                    new EdPhotoDownloadHandler(this, progressDialog, handler, context));
        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            Toast.makeText(context, R.string.no_network, Toast.LENGTH_LONG)
                    .show();
            handler.onProgress(ResultStatus.NO_NETWORK, RequestType.GET_ED_PHOTOS);
        }
    }

    /**
     * Wraps the fix in a GpsData and stores it in the static field that distanceFromCurrent reads.
     */
    public final void setCurrentLocation(Location loc) {
        currentLocation = new GpsData(loc);
        SharedPreferences.Editor editor = preferences.edit();
        editor.commit();
    }

    /**
     * Returns -1 when there is no current location. Otherwise it returns the distance in metres
     * that distanceBetween writes into the first slot of the one-element array; for example, two
     * points about 1 km apart give about 1000.
     */
    public static float distanceFromCurrent(ArchiveItem target) {
        GpsData now = currentLocation;
        float result = -1f;
        if (now != null) {
            LatLng loc = target.location;
            float[] r = new float[1];
            android.location.Location.distanceBetween(now.latitude, now.longitude, loc.latitude, loc.longitude, r);
            result = r[0];
        }
        return result;
    }

    /**
     * Deletes the old thumbnails and cancels pending loads before the swap, then rebuilds the id
     * map. It saves ja, not newList, so ja must describe the same targets; onCreate rebuilds
     * photos from this JSON through parseTargets.
     */
    public final void setPhotos(List newList, JSONArray ja) {
        if (photos != null) {
            clearLocalFiles();
        }

        photos = newList;
        buildPhotoMap();

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("ing_photo_metadata_list", ja.toString());
        editor.commit();
    }

    /**
     * Adds the record in memory only; saveLocalPhotos writes it to preferences. loadLocalPhotos
     * must have run first, because both collections must exist.
     */
    public final void addLocalPhoto(PhotoRecord metadata) {
        localPhotos.add(metadata);
        List photos = (List) localPhotosByKey.get(metadata.ingPhotoId);
        if (photos == null) {
            photos = new ArrayList();
        }
        photos.add(metadata);
        localPhotosByKey.put(metadata.ingPhotoId, photos);
    }

    /**
     * Saves the project as JSON under "current_project_metadata", which onCreate restores. project
     * must be non-null, because toJson is called on it.
     */
    public final void setCurrentProject(Project project) {
        currentProject = project;

        SharedPreferences.Editor editor = preferences.edit();
        try {
            JSONObject object = new JSONObject();
            currentProject.toJson(object);
            editor.putString("current_project_metadata", object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        editor.commit();
    }

    /**
     * Works in two passes: the first collects the targets whose thumbnail file is missing, and the
     * second starts one load for each. The counters are reset before any load starts. Each
     * PhotoSaveCallback gets the output path, the listener and the spinner.
     */
    public final void startPhotoDownloads(ProgressListener listener, ProgressDialog spinner) {
        pendingTasks = new ArrayList();

        ArrayList requests = new ArrayList();
        for (Iterator iterator = photos.iterator(); iterator.hasNext();) {
            MediaItem photo = (ArchiveItem) iterator.next();
            String outFileName = photo.localThumbFileName;
            File f = new File(outFileName);
            if (!f.exists()) {
                requests.add(photo);
            }
        }

        // The spinner maximum equals the number of requests; with no missing files no load starts
        // and the batch reports success at once.
        numToProcess = requests.size();
        new StringBuilder("mNumProcess:").append(numToProcess);
        spinner.setMax(numToProcess);
        spinner.show();
        numProcessed = 0;
        numFailed = 0;

        for (Iterator iterator = requests.iterator(); iterator.hasNext();) {
            ArchiveItem photo = (ArchiveItem) iterator.next();
            String outFileName = photo.localThumbFileName;
            PhotoSaveCallback callback = new PhotoSaveCallback(this, outFileName, listener, spinner);
            // Each load fetches the medium-size URL and passes userKey, the credential string that
            // onCreate builds from the stored user.
            BitmapResult dl = imageLoader.get(photo.mediumUrl(), callback, userKey);
            pendingTasks.add(dl);
        }
        if (numToProcess == 0) {
            spinner.dismiss();
            listener.onProgress(ResultStatus.SUCCESS, RequestType.SAVE_FILES);
        }
    }

    /**
     * Counters for the current batch in startPhotoDownloads. They are package-private and reset at
     * the start of each batch.
     */
    int numToProcess;
    int numProcessed;
    int numFailed;

    /**
     * Replaces the project list completely. If a JSONException is thrown, projects keeps only the
     * entries parsed before the error.
     */
    public final void parseProjects(JSONArray projectSet) throws JSONException {
        projects = new ArrayList();
        for (int i = 0; i < projectSet.length(); i++) {
            projects.add(new Project(projectSet.getJSONObject(i)));
        }
    }

    public final boolean isSessionValid() {
        // A session needs stored user info and ends 86,100,000 ms after loggedinAt; a login at time
        // 0 stops being valid at 86,100,000.
        return userInfo != null
                && System.currentTimeMillis() < (userInfo.loggedinAt + (window_session));
    }

    /**
     * Looks up the preference key from the string resource. A missing key reads as false.
     */
    public final boolean getPreferenceBoolean(int resId) {
        String key = getResources().getString(resId);
        return preferences.getBoolean(key, false);
    }

    /**
     * Sends the session and the chosen projectId; SetProjectCallback handles the reply. Without a
     * network it shows a toast and reports NO_NETWORK synchronously.
     */
    public final void setProject(Context context, ProgressListener handler) {
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.isConnected()) {
            RequestParams params = new RequestParams();
            params.put("sessionID", sessionId);
            params.put("projectID", projectId);
            new StringBuilder("SET_PROJECT.projectID:").append(projectId);
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(30 * 1000);
            client.get("https://server.example/cgi-bin/mh/set_project.pl", params, new SetProjectCallback(
                    this, handler, context));
        } else {
            Toast.makeText(context, R.string.no_network, Toast.LENGTH_LONG).show();
            handler.onProgress(ResultStatus.NO_NETWORK, RequestType.SET_PROJECT);
        }
    }

    /**
     * Saved under "targetlist_tab" so that onCreate can restore it.
     */
    public final void setTargetListTab(String tab) {
        targetListTab = tab;

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("targetlist_tab", targetListTab);
        editor.commit();
    }

    /**
     * Valid only when there is a user, the cache belongs to the current project, and less than
     * 900,000 ms have passed since remoteEdCacheDate. For example, a cache stamped at 0 for the
     * same project is valid only while the clock reads below 900,000.
     */
    public final boolean isRemoteCacheValid() {
        return userInfo != null
                && remoteEdCacheProjectId != null
                && currentProject != null
                && remoteEdCacheProjectId.equals(currentProject.id)
                && System.currentTimeMillis() < (remoteEdCacheDate + (window));
    }

    /**
     * Returns -1 when no tile layer has that name.
     */
    public final int indexOfTileLayer(String layerName) {
        // Compares the names of the layers in order and returns the first match.
        for (int i = 0; i < tileLayers.size(); i++) {
            TileLayer tileLayer = tileLayers.get(i);
            if (tileLayer.layer.name.equals(layerName)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns null for an unknown id. photosById must be built, which is not the case after
     * clearPhotos.
     */
    public final ArchiveItem getPhotoById(String id) {
        return (ArchiveItem) photosById.get(id);
    }

    /**
     * Stores the orientation, the pixel size of the default display, and the density factor. The
     * density is the value used to scale dp to px.
     */
    public final void updateScreenMetrics() {
        orientation = getResources().getConfiguration().orientation;

        WindowManager wn = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = wn.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        new StringBuilder("DisplaySize:").append(size);
        screenWidth = size.x;
        screenHeight = size.y;

        new StringBuilder("mScreenWidth = ").append(screenWidth).append("px");
        screenDensity = getResources().getDisplayMetrics().density;
        new StringBuilder("density = ").append(screenDensity);

    }

    /**
     * Returns null when the target has no remote photos, whereas getLocalPhotosFor returns an
     * empty list in that case.
     */
    public final List getRemotePhotos(String targetId) {
        return (List) remotePhotosByKey.get(targetId);
    }

    /**
     * Leaves listPosition, thumbPosition and scrollPosition unchanged.
     */
    public final void resetPositions() {
        targetPosition = -1;
        localPosition = -1;
        mapPosition = -1;
    }

    /**
     * Returns 0 when the target has no entry. localPhotosByKey must already be loaded.
     */
    public final int countLocalPhotos(String targetId) {
        List photos = (List) localPhotosByKey.get(targetId);
        return photos != null ? photos.size() : 0;
    }

    /**
     * Clears the saved list positions, flips the mode and saves the new value under
     * "targetlist_favorite_mode".
     */
    public final void toggleFavoriteMode() {
        resetPositions();
        favoriteMode = !favoriteMode;

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("targetlist_favorite_mode", favoriteMode);
        editor.commit();
    }

    /**
     * Searches the local records first, then the remote ones, and returns the first id match or
     * null. localPhotos and remotePhotos must both be non-null.
     */
    public final PhotoRecord findAnyPhoto(String id) {
        for (Iterator iterator = localPhotos.iterator(); iterator.hasNext();) {
            PhotoRecord photo = (PhotoRecord) iterator.next();
            if (photo.id.equals(id))
                return photo;
        }

        for (Iterator iterator = remotePhotos.iterator(); iterator.hasNext();) {
            PhotoRecord photo = (PhotoRecord) iterator.next();
            if (photo.id.equals(id))
                return photo;
        }

        return null;
    }

    /**
     * Removes the saved key as well, so onCreate then restores an empty set.
     */
    public final void clearExpandedPositions() {
        expandedPositions = new HashSet();
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove("resultlist_expand_positions");
        editor.commit();
    }

    /**
     * When the target has no records, returns a new empty list that is not stored in the map, so
     * adding to it changes nothing.
     */
    public final List getLocalPhotosFor(String targetId) {
        List result = (List) localPhotosByKey.get(targetId);
        return result == null ? new ArrayList() : result;
    }

    public final void resetMapState() {
        mapViewState = new CameraState();

        SharedPreferences.Editor editor = preferences.edit();
        editor.remove("map_view_state");
        editor.commit();
    }

    public final void clearCurrentProject() {
        currentProject = null;

        SharedPreferences.Editor editor = preferences.edit();
        editor.remove("current_project_metadata");
        editor.commit();
    }

    /**
     * Returns a copy, so changes to the returned list leave favorites unchanged.
     */
    public final List getFavoriteList() {
        return new ArrayList(favorites);
    }

    /**
     * The stored set is copied into a new HashSet, so later changes to favorites do not touch the
     * set that preferences returned. userInfo and currentProject must be non-null, because they
     * form the key.
     */
    public final void loadFavorites() {
        favorites = new HashSet(preferences.getStringSet(getFavoriteKey(), new HashSet()));

    }

    /**
     * Returns a shallow copy of photos: a new list holding the same ArchiveItem objects.
     */
    public final List getAllPhotos() {
        List result = new ArrayList();
        for (Iterator iterator = photos.iterator(); iterator.hasNext();) {
            ArchiveItem photo = (ArchiveItem) iterator.next();
            result.add(photo);
        }
        return result;
    }

    /**
     * Keeps the targets that have at least one local record, whether uploaded or not.
     */
    public final List getTargetsWithPhotos() {
        List results = new ArrayList();

        for (Iterator iterator = photos.iterator(); iterator.hasNext();) {
            MediaItem m = (ArchiveItem) iterator.next();
            if (countLocalPhotos(m.id) > 0)
                results.add(m);
        }
        return results;
    }

    /**
     * Does nothing when photos is already null. Otherwise it deletes the thumbnails, drops both
     * collections and removes the saved list.
     */
    public final void clearPhotos() {
        if (photos != null) {
            clearLocalFiles();
            photos = null;
            photosById = null;
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove("ing_photo_metadata_list");
            editor.commit();
        }
    }

    /**
     * The order matters. Preferences and folders come first; the crypto object is built before the
     * stored user, because userKey is derived with it; and currentProject is restored before the
     * targets, local photos, favorites and remote cache, because each of those needs the project
     * id.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        dataPath = getFilesDir().getPath() + "/";
        new StringBuilder("mDataPath:").append(dataPath);

        edPhotoPath = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM).getAbsolutePath()
                + "/mh/";
        new StringBuilder("mEdPhotoPath:").append(edPhotoPath);
        File imageMainDir = new File(edPhotoPath);
        // mkdir creates only the last folder level, so the mh folder is created before the thumb
        // folder.
        if (!imageMainDir.exists()) {
            imageMainDir.mkdir();
        }

        thumbPath = edPhotoPath + "thumb/";
        imageMainDir = new File(thumbPath);
        if (!imageMainDir.exists()) {
            imageMainDir.mkdir();
        }
        // keeps thumbnails out of the media gallery
        File noMedia = new File(thumbPath + ".nomedia");
        try {
            new StringBuilder().append(noMedia.getAbsolutePath()).append(":").append(noMedia.createNewFile());
        } catch (IOException e) {
            e.printStackTrace();
        }

        photoCache = new BitmapLruCache();
        requestQueue = createRequestQueue(getApplicationContext());
        // The image loader shares the request queue and the in-memory bitmap cache built just
        // above.
        imageLoader = new ListenerFactory(requestQueue, photoCache);

        crypto = new Crypto(
                new SharedPrefsBackedKeyChain(getApplicationContext()),
                new SystemNativeCryptoLibrary());

        sessionId = preferences.getString("session_id", null);
        offlineMode = preferences.getBoolean("offline_mode", false);
        uploaded = preferences.getBoolean("uploaded", false);

        targetListTab = preferences.getString("targetlist_tab", null);
        favoriteMode = preferences.getBoolean("targetlist_favorite_mode", false);
        distanceSortMode = preferences.getBoolean("targetlist_distance_sort_mode",
                false);

        expandedPositions = new HashSet(preferences.getStringSet("resultlist_expand_positions",
                new HashSet()));

        String storedUserInfo = preferences.getString("user_info", null);
        if (storedUserInfo != null) {
            try {
                userInfo = new User(new JSONObject(storedUserInfo));
                // Built only when the stored user JSON parses. If parsing fails, both userInfo and
                // userKey stay null.
                userKey = userInfo.buildBasicAuth(crypto);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        String projectInfo = preferences.getString("current_project_metadata", null);
        if (projectInfo != null) {
            try {
                currentProject = new Project(new JSONObject(projectInfo));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        String targetListStr = preferences.getString("ing_photo_metadata_list", null);
        // Targets are rebuilt only when a current project was restored, because each ArchiveItem
        // needs its id.
        if (targetListStr != null && currentProject != null) {
            try {
                photos = parseTargets(new JSONArray(targetListStr), currentProject.id);
                buildPhotoMap();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        String mapViewState = preferences.getString("map_view_state", null);
        if (mapViewState != null) {
            try {
                this.mapViewState = new CameraState(new JSONObject(mapViewState));
            } catch (JSONException e) {
                e.printStackTrace();
                // A bad saved state falls back to a default CameraState, so mapViewState is never
                // left null after onCreate.
                this.mapViewState = new CameraState();
            }
        } else {
            this.mapViewState = new CameraState();
        }

        // Local photos and favorites depend on a key made from both the user and the project, so
        // both are required.
        if (userInfo != null && currentProject != null) {
            loadLocalPhotos();
            loadFavorites();
        }

        String currentLocationStr = this.preferences.getString(
                "current_location", null);
        if (currentLocationStr != null) {
            try {
                currentLocation = new GpsData(new JSONObject(currentLocationStr));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        this.remoteEdCacheDate = this.preferences.getLong("remote_ed_cache_date", 0);
        this.remoteEdCacheProjectId = this.preferences.getString(
                "remote_ed_cache_project_id", null);
        // The cached remote list is reloaded only when it belongs to the restored project. The
        // timestamp is still checked later by isRemoteCacheValid.
        if (remoteEdCacheProjectId != null && currentProject != null
                && remoteEdCacheProjectId.equals(currentProject.id)) {
            String remotePhotosJson = this.preferences.getString("remote_ed_photo_cache", null);
            if (remotePhotosJson != null) {
                try {
                    loadRemotePhotos(new JSONArray(remotePhotosJson));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // With readAgain false, the default values in the preferences XML are applied once and do
        // not overwrite values the user has already set.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * Clears the session, the user, the project, the targets and their thumbnails, the map state
     * and the list settings, both in memory and in preferences. The per-user local photo lists and
     * favorites stored under their combined keys are not removed.
     */
    public final void logout() {
        this.userInfo = null;
        this.userKey = null;
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.remove("user_info");
        editor.commit();

        this.sessionId = null;
        editor = this.preferences.edit();
        editor.remove("session_id");
        editor.commit();

        this.clearCurrentProject();
        this.clearPhotos();

        this.projects = null;

        this.resetMapState();
        this.tileLayers = null;
        this.cachedTargetJson = null;
        this.cachedTargets = null;
        this.projectId = null;

        this.targetListTab = null;
        editor = this.preferences.edit();
        editor.remove("targetlist_tab");
        editor.commit();

        this.resetPositions();

        this.favoriteMode = false;
        editor = this.preferences.edit();
        editor.remove("targetlist_favorite_mode");
        editor.commit();

        this.resetPositions();

        this.distanceSortMode = false;
        editor = this.preferences.edit();
        editor.remove("targetlist_distance_sort_mode");
        editor.commit();

        this.clearExpandedPositions();

        resetPositions();
        listPosition = thumbPosition = scrollPosition = -1;
    }

    /**
     * Uses the same user-and-project pattern as getLocalPhotosKey, with a different prefix. Both
     * userInfo and currentProject must be non-null.
     */
    public final String getFavoriteKey() {
        return "ing_favorite_list_" + this.userInfo.idString() + "_"
                + this.currentProject.id;
    }

    /**
     * Returns 0 before loadLocalPhotos has run, while localPhotos is still null.
     */
    public final int getLocalPhotoCount() {
        return this.localPhotos != null ? this.localPhotos.size() : 0;
    }

    /**
     * Collects the local records whose uploaded flag is false, in list order.
     */
    public final List getUnuploadedPhotos() {
        List results = new ArrayList();

        for (Iterator iterator = localPhotos.iterator(); iterator.hasNext();) {
            PhotoRecord metadata = (PhotoRecord) iterator.next();
            if (!metadata.uploaded)
                results.add(metadata);
        }

        return results;
    }

    /**
     * Rebuilds both local collections from the stored JSON for the current user and project. A
     * record whose full-size file is missing is skipped and its thumbnail deleted; the stored JSON
     * itself is not rewritten here. A parse error stops the loop with the records read so far.
     */
    public final void loadLocalPhotos() {
        this.localPhotos = new ArrayList();
        this.localPhotosByKey = new HashMap();
        String rawInfo = this.preferences.getString(this.getLocalPhotosKey(), null);
        if (rawInfo != null) {
            try {
                JSONArray array = new JSONArray(rawInfo);
                for (int i = 0; i < array.length(); ++i) {
                    PhotoRecord metadata = new PhotoRecord(array.getJSONObject(i), this.currentProject.id);
                    if (new File(metadata.localFileName).exists()) {
                        this.addLocalPhoto(metadata);
                    } else {
                        File file = new File(metadata.localThumbFileName);
                        if (file.exists())
                            file.delete();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        new StringBuilder("LocalEdPhotoMetadataList updated:").append(this.localPhotos.size());
    }

    /**
     * Drops the records whose photo file is gone, both from the stored list and from memory.
     */
    public final void refreshLocalPhotos() {
        // Saving first writes only the records whose file still exists, and the reload then
        // rebuilds localPhotos and localPhotosByKey from that trimmed list.
        saveLocalPhotos();
        loadLocalPhotos();
    }

    /**
     * Overwrites the stored list for the current user and project with the records whose files
     * still exist.
     */
    public final void saveLocalPhotos() {
        final JSONArray array = toExistingJson(this.localPhotos);
        final SharedPreferences.Editor editor = this.preferences.edit();
        editor.putString(this.getLocalPhotosKey(), array.toString());
        editor.commit();
        new StringBuilder("LocalEdPhotoMetadataList saved:").append(array.length()).append("items");
    }

    /**
     * Scans the running services and returns true when one of them has the class name of
     * UploadService.
     */
    public final boolean isUploadServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager
                .getRunningServices(Integer.MAX_VALUE)) {
            if (UploadService.class.getName().equals(
                    service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

}
