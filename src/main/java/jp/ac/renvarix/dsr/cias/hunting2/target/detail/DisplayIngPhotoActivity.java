/*
 * Shows photos full screen in a swipeable pager, with an optional metadata list on each page.
 * onCreate reads the ID list, metadata flag and current ID from the launching intent, and saved
 * state replaces the flag and ID. onResume rebuilds the pager through setupPager. setupPager turns
 * the IDs into photo objects through the application, picks the starting page from currentIngId,
 * and installs a PageChangeListener that keeps currentIngId and currentIndex in step with swipes.
 * The drawer and its toggle are static fields on the application, so the lifecycle methods here
 * read them from there.
 */
package jp.ac.renvarix.dsr.cias.hunting2.target.detail;

import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

import jp.ac.renvarix.dsr.cias.hunting2.IntentStateSaver;
import jp.ac.renvarix.dsr.cias.hunting2.MemoryHuntingApplication;
import jp.ac.renvarix.dsr.cias.hunting2.R;
import jp.ac.renvarix.dsr.cias.hunting2.model.ArchiveItem;
import jp.ac.renvarix.dsr.cias.hunting2.photo.ListUtils;
import jp.ac.renvarix.dsr.cias.hunting2.target.TargetListActivity;

public class DisplayIngPhotoActivity extends FragmentActivity implements IntentStateSaver
{
    private ActionBar actionBar;
    private Button cameraButton;


    // Activity specific fields
    public List photos;
    /**
     * Each PhotoFragment reads this when it builds its view, to choose the layout with or without
     * the metadata list.
     */
    public boolean showMetadata;
    /**
     * When this is null, setupPager uses the application's whole photo list instead.
     */
    public ArrayList ingPhotoIds;
    private PhotoPagerAdapter pagerAdapter;
    ViewPager viewPager;

    // Activity Specific State

    String currentIngId;
    /**
     * This is the pager position that matches currentIngId. setupPager sets it and
     * PageChangeListener updates it.
     */
    int currentIndex;
    private MemoryHuntingApplication app;
    // Constructor and Live Cycle Methods

    public DisplayIngPhotoActivity()
    {
        this.showMetadata = false;
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN); // Place the window within the entire screen
        setContentView(R.layout.activity_display);

        app = (MemoryHuntingApplication) this.getApplication();

        final Intent intent = this.getIntent();
        // Intent extras supply the first values. A missing list leaves ingPhotoIds null, and every
        // photo is then shown.
        this.ingPhotoIds = intent.getStringArrayListExtra("ingIDList");
        this.showMetadata = intent.getBooleanExtra("displayMetadata", false);
        this.currentIngId = intent.getStringExtra("ingID");

        new StringBuilder().append("DisplayIngPhotoActivity.onCreate().DISPLAY_METADATA:").append(this.showMetadata);
        new StringBuilder().append("DisplayIngPhotoActivity.onCreate().ING_PHOTO_ID:").append(this.currentIngId);


        actionBar = this.getActionBar();
        actionBar.show();

        // After recreation, the saved ID and flag win over the intent, so the user comes back to
        // the same photo and mode. The ID list still comes from the intent.
        if (savedInstanceState != null)
        {
            this.currentIngId = (String) savedInstanceState.getCharSequence("currentIngPhotoID");
            this.showMetadata = savedInstanceState.getBoolean("displayMetadata");
            new StringBuilder().append("DisplayIngPhotoActivity.onCreate().savedInstanceState.mDisplayMetadata:").append(this.showMetadata);
            // For Debug
            new StringBuilder().append("DisplayIngPhotoActivity.onCreate().savedInstanceState.mCurrentIngPhotoID:").append(this.currentIngId);
        }

        // button1 starts the camera for the current photo. button2 has no role on this screen and
        // is hidden.
        this.cameraButton = (Button) this.findViewById(R.id.button1);
        cameraButton.setOnClickListener(new CameraLaunchClickListener(this));
        ((Button) this.findViewById(R.id.button2)).setVisibility(View.GONE);

        // Builds the navigation drawer for this activity. onResume builds it again if another
        // activity built the shared drawer last.
        app.setupDrawer(this, R.string.target);
    }

    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        if (MemoryHuntingApplication.drawerToggle != null)
        {
            MemoryHuntingApplication.drawerToggle.syncState();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggle
        MemoryHuntingApplication.drawerToggle.onConfigurationChanged(newConfig);
    }

    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putBoolean("displayMetadata", this.showMetadata);
        outState.putCharSequence("currentIngPhotoID", this.currentIngId);
    }

    protected void onPause()
    {
        super.onPause();
    }

    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handled=false;
        switch (item.getItemId())
        {
            // Marks the item handled, so the superclass is never consulted.
            case android.R.id.home:
                this.finish();
                handled = true;
                break;
            case R.id.map:
                // Opens the target list in a new task and passes it the ID of the photo now on
                // screen.
                Intent intent = new Intent(this, TargetListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("ingID", this.currentIngId);
                startActivity(intent);
                handled = true;
                break;
            case R.id.metadata:
            {
                // After flipping the mode, the menu is redrawn through onCreateOptionsMenu and the
                // pager is rebuilt, so the pages inflate the other layout.
                this.showMetadata = !this.showMetadata;
                this.invalidateOptionsMenu(); // This should changes Icon
                this.setupPager();
                // the result is left to the superclass
                break;
            }
        }
        if (!handled)
        {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    public boolean onCreateOptionsMenu(Menu menu)
    {
        // When the drawer is open, the existing items are hidden and the title shows the app name
        // and the current project. Otherwise the display menu is inflated and the metadata item
        // offers the opposite mode. For example, while metadata is shown, the item offers the
        // full-screen view.
        boolean drawerOpen = MemoryHuntingApplication.drawerLayout.isDrawerOpen(MemoryHuntingApplication.leftDrawer);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item!=null)
                item.setVisible(!drawerOpen);
        }
        if (drawerOpen) {
            getActionBar().setTitle(getResources().getString(R.string.app_name) + " - " + this.app.currentProject.title);
        } else {
            this.getMenuInflater().inflate(R.menu.display_ing, menu);
            MenuItem item = menu.findItem(R.id.metadata);
            if (this.showMetadata)
            {
                item.setTitle(R.string.display_menu_full);
                item.setIcon(R.drawable.ic_action_full_screen);
            }
            else
            {
                item.setTitle(R.string.display_menu_metadata);
                item.setIcon(R.drawable.ic_action_about);
            }
            MenuItem mapItem = menu.findItem(R.id.map);
            // The map entry is hidden in offline mode.
            if (MemoryHuntingApplication.isOfflineMode())
                mapItem.setVisible(false);
            else
                mapItem.setVisible(true);
        }
        return true;

    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // drawerLayout is static and shared between activities. If its context is another
        // activity, it is rebuilt for this one before the toggle below is used.
        if (MemoryHuntingApplication.drawerLayout != null)
        {
            if (MemoryHuntingApplication.drawerLayout.getContext() != this)
                app.setupDrawer(this, R.string.target);
        }

        // This shows the up arrow instead of the drawer icon. Home then finishes this activity in
        // onOptionsItemSelected.
        MemoryHuntingApplication.drawerToggle.setDrawerIndicatorEnabled(false);
        app.applyStatusBarSetting(this);
        invalidateOptionsMenu();
        // The pager is rebuilt on every resume. This is how values stored by onNewIntent, such as
        // a new ID list, flag or current ID, reach the screen.
        this.setupPager();
    }

    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // A reused instance only stores the new values here. The following onResume applies them
        // through setupPager.
        this.ingPhotoIds = intent.getStringArrayListExtra("ingIDList");
        this.showMetadata = intent.getBooleanExtra("displayMetadata", false);
        // pick up the photo ID, if given, and store it to currentIngId
        String cid = intent.getStringExtra("ingID");
        if (cid != null) this.currentIngId = cid;
    }

    protected void onDestroy()
    {
        super.onDestroy();
    }

    protected void finalize()
    {
        new StringBuilder().append("finalize:DisplayIngPhotoActivity").append(this.hashCode());
    }


    // Activity Specific Methods
    private void setupPager()
    {
        viewPager = (ViewPager) this.findViewById(R.id.pager);
        // The ID list is resolved to photo objects through the application.
        if (this.ingPhotoIds != null)
        {
            this.photos = this.app.lookupPhotos(this.ingPhotoIds);
        }
        else
        {
            photos = app.photos;
        }
        if (currentIngId == null)
        {
            currentIndex = 0;
        }
        else
        {
            // For example, if currentIngId belongs to the third photo, currentIndex is 2. An ID
            // that is not in the list gives -1, and the first page is shown.
            currentIndex = ListUtils.indexOfId(currentIngId, photos);
            if (currentIndex == -1) currentIndex = 0;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        pagerAdapter = new PhotoPagerAdapter(fragmentManager, photos, PhotoFragment.class);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentIndex);
        // The ID is read back from the page actually shown, so an unknown ID becomes the first
        // photo's ID. This needs a non-empty photos list, because get(0) on an empty list throws.
        currentIngId = ((ArchiveItem) this.photos.get(viewPager.getCurrentItem())).id;

        // Each call installs a new listener in place of the previous one.
        viewPager.setOnPageChangeListener(new PageChangeListener(this));
        new StringBuilder().append("ViewPager.getCurrentItem = ").append(viewPager.getCurrentItem());
    }

    @Override
    public void saveStateToIntent()
    {
        // Writes the flag and current ID into the activity's own intent, under the keys onCreate
        // reads, so a later start from that intent restores the same page and mode.
        Intent intent = getIntent();
        intent.putExtra("displayMetadata", showMetadata);
        intent.putExtra("ingID", currentIngId);
    }

}
