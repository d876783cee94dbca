/*
 * Runs the camera screen for a target photo: the camera preview sits underneath a swipeable pager
 * of the chosen target photos, which are drawn semi-transparently on top of it. The photo list,
 * the current target id and the id of the last photo taken come from the launching intent or the
 * saved state. They are kept in public fields that CameraPreview, PageChangeListener and
 * PhotoScanListener read and write. onResume reloads the app's photo store before setupPager
 * rebuilds the pager, and onPause saves that store again. The confirmation screen is opened from
 * the gallery button or the menu, with the same extras in both cases.
 */
package jp.ac.renvarix.dsr.cias.hunting2.target.camera;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;

import java.util.ArrayList;
import java.util.List;

import jp.ac.renvarix.dsr.cias.hunting2.ComparePhotosActivity;
import jp.ac.renvarix.dsr.cias.hunting2.DisplayEdPhotoActivity;
import jp.ac.renvarix.dsr.cias.hunting2.MemoryHuntingApplication;
import jp.ac.renvarix.dsr.cias.hunting2.R;
import jp.ac.renvarix.dsr.cias.hunting2.model.ArchiveItem;
import jp.ac.renvarix.dsr.cias.hunting2.model.PhotoRecord;
import jp.ac.renvarix.dsr.cias.hunting2.photo.ListUtils;
import jp.ac.renvarix.dsr.cias.hunting2.target.TargetListActivity;
import jp.ac.renvarix.dsr.cias.hunting2.target.camera.opencamera.MainActivity;
import jp.ac.renvarix.dsr.cias.hunting2.target.camera.opencamera.Preview;
import jp.ac.renvarix.dsr.cias.hunting2.target.detail.PhotoPagerAdapter;

public class CameraActivity extends MainActivity {

	/**
	 * Id of the target photo on the current pager page. It is sent as "ingID" to the confirmation
	 * screens and is used as the target of new photos.
	 */
	public String currentIngPhotoId;
	private ActionBar actionBar;
	private int actionBarHeight;
	/** Set when taking photo **/
	public String lastEdPhotoId;
	/**
	 * Target photos shown in the pager. PageChangeListener indexes this list by page position.
	 */
	List ingPhotos;
	private PhotoPagerAdapter pagerAdapter;
	int currentPosition = 0;
	ViewPager pager;
	private boolean fromMap;
	/**
	 * Preview surface size, written by CameraPreview.surfaceChanged before it calls layoutUI.
	 */
	public int previewHeight;
	public int previewWidth;
	/**
	 * Ids of the target photos to show. When it is null, every photo in the app is shown.
	 */
	public ArrayList<String> ingIdList;
	private float[] gravityValues = new float[3];
	private float[] geomagneticValues = new float[3];
	private float[] orientationValues = new float[3];
	MemoryHuntingApplication app;

	private void resizePager(int width, int height) {
		new StringBuilder("setPagerSize():").append(width).append(",").append(height);
		ViewGroup.LayoutParams lp = this.pager.getLayoutParams();
		lp.height = height;
		lp.width = width;
		this.pager.setLayoutParams(lp);
	}

	/**
	 * Called on every onResume, so it rebuilds the adapter from the freshly loaded photos. An id
	 * that is missing from the list falls back to page 0. After the page is set, currentIngPhotoId
	 * is read back from the pager's actual page.
	 */
	public final void setupPager() {
		pager = ((ViewPager)findViewById(R.id.pager));
		if (ingIdList != null) {
			this.ingPhotos = this.app.lookupPhotos(this.ingIdList);
		} else {
			this.ingPhotos = this.app.photos;
		}
		if (currentIngPhotoId == null) {
			this.currentPosition = 0;
		} else {
			this.currentPosition = ListUtils.indexOfId(currentIngPhotoId, this.ingPhotos);
			if (this.currentPosition == -1) {
				this.currentPosition = 0;
			}
		}

		this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager(), this.ingPhotos, PhotoPageFragment.class);
		pager.setAdapter(this.pagerAdapter);
		this.pager.setCurrentItem(this.currentPosition);
		this.currentIngPhotoId = ((ArchiveItem)this.ingPhotos.get(this.pager.getCurrentItem())).id;

		// The listener keeps currentIngPhotoId and currentPosition in step with swipes.
		this.pager.setOnPageChangeListener(new PageChangeListener(this));

		this.app.updateScreenMetrics();
		// Pulls the pager up by the difference between the screen sides. For example, a 1920x1080
		// screen gives a top margin of -840.
		int margin = -1 * Math.abs(this.app.screenHeight - this.app.screenWidth);
		ViewGroup.LayoutParams params = pager.getLayoutParams();
		((ViewGroup.MarginLayoutParams)params).setMargins(0, margin, 0, 0);
		pager.setLayoutParams(params);
	}

	@Override
	public void clickedGallery(View view) {
		Intent intent;
		// The compare preference chooses between the side-by-side screen and the single-photo
		// screen.
		if (app.getPreferenceBoolean(R.string.sp_compare)) {
			intent = new Intent(this, ComparePhotosActivity.class);
		} else {
			intent = new Intent(this, DisplayEdPhotoActivity.class);
		}
		// An existing confirmation screen is reused and not stacked again.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("displayMetadata", this.app.getPreferenceBoolean(R.string.sp_metadata));
		intent.putExtra("edPhotoID", this.lastEdPhotoId);
		intent.putExtra("ingID", this.currentIngPhotoId);
		intent.putStringArrayListExtra("ingIDList", this.ingIdList);
		intent.putExtra("edConfirmation", true);
		intent.putExtra("appMode", R.string.target);
		startActivity(intent);
	}

	@Override
	protected void finalize() {
		new StringBuilder("finalize:CameraActivity").append(hashCode());
	}

	@Override
	protected MainActivity.Media getLatestMedia() {
		MainActivity.Media media = null;
		// Returns null when no photo has been taken here yet, or when the media scan has not yet
		// stored a URI on the record.
		if (this.lastEdPhotoId != null) {
			PhotoRecord photoRecord = this.app.findAnyPhoto(this.lastEdPhotoId);
			new StringBuilder("mLastEdPhotoID:").append(lastEdPhotoId);
			new StringBuilder("mLastEdPhotoID.epm:").append(photoRecord);
			Uri uri = photoRecord.mediaUri;
			new StringBuilder("mLastEdPhotoID.URI:").append(uri);
			if (uri != null) {
				// The media id is the URI's last path segment, so a URI ending in "/1234" gives id
				// 1234.
				long id = Long.parseLong(uri.getLastPathSegment());
				// createdAtSeconds is stored in seconds, and Media takes milliseconds. A null time
				// becomes 0.
				long date = photoRecord.createdAtSeconds == null ? 0 : photoRecord.createdAtSeconds * 1000;
				int orientation = photoRecord.rotation == null ? 0 : photoRecord.rotation;
				media = new MainActivity.Media(this, id, false, uri, date, orientation);
			}
		}
		return media;
	}

	@Override
	public Preview getPreview() {
		return (CameraPreview) preview;
	}

	@Override
	protected String getSaveLocation() {
		return "mh";
	}

	@Override
	public void layoutUI() {
		super.layoutUI();
		if (this.pager != null) {
			if (preview.getCamera() != null) {
				if ((preview.ui_rotation == 0) || (preview.ui_rotation == 180)) {
					resizePager(this.previewWidth, this.previewHeight);
				} else {
					resizePager(this.previewHeight, this.previewWidth);
				}
			}
			this.pager.setRotation(preview.ui_rotation);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The preview must exist before onResume opens the camera and runs setupPager. The
		// preview's callbacks cast the context back to this activity.
		preview = new CameraPreview(this, savedInstanceState);
		((ViewGroup)findViewById(R.id.preview)).addView(preview);
		this.app = ((MemoryHuntingApplication)getApplication());

		// When the brightness preference is on, the window is forced to full brightness for this
		// screen.
		if (this.app.getPreferenceBoolean(R.string.sp_brightness)) {
			WindowManager.LayoutParams attributes = getWindow().getAttributes();
			attributes.screenBrightness = 1.0f;
			getWindow().setAttributes(attributes);
		}

		TypedValue typedValue = new TypedValue();
		if (getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
			actionBarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
		}
		Intent intent = getIntent();
		this.fromMap = intent.getBooleanExtra("fromMap", false);
		ingIdList = intent.getStringArrayListExtra("ingIDList");
		this.currentIngPhotoId = intent.getStringExtra("ingID");
		this.actionBar = getActionBar();
		this.actionBar.setBackgroundDrawable(new ColorDrawable(Build.VERSION.SDK_INT >= 23 ? getColor(R.color.actionbar) : getResources().getColor(R.color.actionbar)));
		// Restored values override the "ingID" extra read from the intent above. The action bar
		// keeps its saved visibility, and on a fresh start it begins hidden.
		if (savedInstanceState != null) {
			this.currentIngPhotoId = ((String)savedInstanceState.getCharSequence("currentIngPhotoID"));
			this.lastEdPhotoId = ((String)savedInstanceState.getCharSequence("lastEdPhotoID"));
			if(savedInstanceState.getBoolean("actionbarIsShowing")==true){
				this.actionBar.show();
			}
			else {
				this.actionBar.hide();
			}
		} else {
			this.actionBar.hide();
		}
		boolean lastEdDeleted = intent.getBooleanExtra("lastEdDeleted", false);
		// The extra is removed so a later reread of the intent does not clear the id again. The
		// menu is rebuilt so the confirmation item disappears.
		if (lastEdDeleted) {
			this.lastEdPhotoId = null;
			intent.removeExtra("lastEdDeleted");
			invalidateOptionsMenu();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.camera, menu);
		MenuItem item = menu.findItem(R.id.confirmation);
		// The confirmation item is shown only once a photo has been taken, or restored, in this
		// screen.
		if (this.lastEdPhotoId == null) {
			item.setVisible(false);
		} else {
			item.setVisible(true);
		}
		return true;

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		this.fromMap = intent.getBooleanExtra("fromMap", false);
		this.ingIdList = intent.getStringArrayListExtra("ingIDList");
		String id = intent.getStringExtra("ingID");
		if (id != null) {
			this.currentIngPhotoId = id;
		}
		boolean lastEdDeleted = intent.getBooleanExtra("lastEdDeleted", false);
		if (lastEdDeleted) {
			this.lastEdPhotoId = null;
			intent.removeExtra("lastEdDeleted");
			invalidateOptionsMenu();
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
			// Home falls through to the code after the switch, which returns to the target list
			// with CLEAR_TOP and closes this screen.
			case android.R.id.home:
				break;
			case R.id.confirmation:
				Intent intent;
				if (app.getPreferenceBoolean(R.string.sp_compare)) {
					intent = new Intent(this, ComparePhotosActivity.class);
				} else {
					intent = new Intent(this, DisplayEdPhotoActivity.class);
				}
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("displayMetadata", app.getPreferenceBoolean(R.string.sp_metadata));
				intent.putExtra("edPhotoID", this.lastEdPhotoId);
				intent.putExtra("ingID", this.currentIngPhotoId);
				intent.putStringArrayListExtra("ingIDList", this.ingIdList);
				intent.putExtra("edConfirmation", true);
				intent.putExtra("appMode", R.string.target);
				startActivity(intent);
				// The confirmation screen opens on top, and this activity stays in the back stack.
				return super.onOptionsItemSelected(item);
			default:
				return super.onOptionsItemSelected(item);
		}
		Intent intentRet = new Intent(this, TargetListActivity.class);
        intentRet.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intentRet);
        finish();
        return handled;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Persists the photo store, including records added by CameraPreview while the screen was
		// open.
		this.app.saveLocalPhotos();
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.app.loadLocalPhotos();
		this.app.applyStatusBarSetting(this);
		setupPager();
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// These keys match the ones read back in onCreate.
		savedInstanceState.putBoolean("actionbarIsShowing", actionBar.isShowing());
		savedInstanceState.putCharSequence("currentIngPhotoID", this.currentIngPhotoId);
		savedInstanceState.putCharSequence("lastEdPhotoID", this.lastEdPhotoId);
	}

	@Override
	public void updateGalleryIconToBitmap(Bitmap gallery_bitmap) {
		// The icon is updated only after a photo has been taken here. Otherwise it is left
		// unchanged.
		if (this.lastEdPhotoId != null) {
			ImageButton imageButton = (ImageButton)findViewById(R.id.gallery);
			imageButton.setImageBitmap(gallery_bitmap);
			this.gallery_bitmap = gallery_bitmap;
			imageButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void updateGalleryIconToBlank() {
		ImageButton imageButton = (ImageButton)findViewById(R.id.gallery);
		imageButton.setVisibility(View.GONE);
	}


}
