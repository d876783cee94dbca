/*
 * One pager page that shows a target photo as a semi-transparent overlay. In offline mode it
 * decodes the local thumbnail directly. Otherwise it starts an image load of the large URL, which
 * is cancelled when the fragment is destroyed.
 */
package jp.ac.renvarix.dsr.cias.hunting2.target.camera;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import jp.ac.renvarix.dsr.cias.hunting2.MemoryHuntingApplication;
import jp.ac.renvarix.dsr.cias.hunting2.R;
import jp.ac.renvarix.dsr.cias.hunting2.model.ArchiveItem;
import jp.ac.renvarix.dsr.cias.hunting2.photo.BitmapUtils;
import jp.ac.renvarix.dsr.cias.hunting2.photo.ListenerFactory;
import jp.ac.renvarix.dsr.cias.hunting2.photo.loader.BitmapResult;
import jp.ac.renvarix.dsr.cias.hunting2.photo.loader.ImageLoadListener;

public class PhotoPageFragment extends Fragment {

	private MemoryHuntingApplication app;
	private BitmapResult loadTask;
	CameraImageView imageView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (MemoryHuntingApplication) ((CameraActivity) getActivity()).getApplication();
		// The instance is kept across configuration changes, together with its load task.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The page's photo is chosen by the "ingID" argument and looked up in the application.
		String ingID = getArguments().getString("ingID");
		ArchiveItem item = app.getPhotoById(ingID);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.overlay_item, null);
		CameraImageView itemImage = (CameraImageView) layout.findViewById(R.id.image);
		this.imageView = itemImage;
		ProgressBar progressBar = (ProgressBar) layout.findViewById(R.id.progress_bar);
		if (MemoryHuntingApplication.isOfflineMode()) {
			Bitmap bitmap = BitmapUtils.decodeSampledFile(item.localThumbFileName, 160, 160);
			itemImage.setImageBitmap(bitmap);
			progressBar.setVisibility(View.GONE);
		} else {
			ImageLoadListener listener = ListenerFactory.createListener(itemImage, progressBar);
			// The listener fills the image and handles the progress bar when the load finishes.
			// The task is kept so onDestroy can cancel it.
			this.loadTask = app.imageLoader.get(item.largeUrl(), listener, app.userKey);
		}
		 // Starts the page at the current shared drag level.
		 itemImage.setAlpha(CameraImageView.alphaLevel);
		return layout;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (loadTask != null) {
			loadTask.cancelRequest();
		}
	}
}
