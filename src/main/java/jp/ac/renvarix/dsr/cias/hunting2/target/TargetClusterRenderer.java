/*
 * Renders clustered archive items on the map. A group of two or more becomes a marker with up to
 * four stacked thumbnails and the item count; a single item shows its own thumbnail, title and
 * description. After rendering, it records marker-to-item links in the fragment's markerMap and
 * overlayMap, which the info-window classes read, and opens the info window of the focused target.
 * Each icon generator reuses one content view, so every icon is drawn from the image set just
 * before makeIcon.
 */
package jp.ac.renvarix.dsr.cias.hunting2.target;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import jp.ac.renvarix.dsr.cias.hunting2.R;
import jp.ac.renvarix.dsr.cias.hunting2.photo.BitmapUtils;
import jp.ac.renvarix.dsr.cias.hunting2.tiles.StackedDrawable;
import jp.ac.renvarix.dsr.cias.hunting2.model.ArchiveItem;
import jp.ac.renvarix.dsr.cias.hunting2.model.MediaItem;

/**
 * クラスタ
 */
final class TargetClusterRenderer extends DefaultClusterRenderer {

	final TargetMapFragment fragment;

	/** マーカアイコンジェネレータ（シングル） */
	private final IconGenerator singleIconGenerator;

	/** マーカアイコンジェネレータ（マルチ） */
	private final IconGenerator multiIconGenerator;

	private final ImageView multiProfileImage;
	private final ImageView singleProfileImage;
	private final int profileImageSize;

	public TargetClusterRenderer(TargetMapFragment fragment) {
		super(fragment.getActivity().getApplicationContext(), fragment.map, fragment.clusterManager);
		this.fragment = fragment;
		singleIconGenerator = new IconGenerator(fragment.getActivity().getApplicationContext());
		multiIconGenerator = new IconGenerator(fragment.getActivity().getApplicationContext());

		// アイコン部分に表示する画像
		// マルチアイコン
		View multiProfile = fragment.getActivity().getLayoutInflater().inflate(R.layout.multi_profile, null);
		multiIconGenerator.setContentView(multiProfile);
		// The ImageView inside the multi layout is kept so that each cluster can swap in its
		// stacked thumbnails before makeIcon draws it.
		multiProfileImage = (ImageView) multiProfile.findViewById(R.id.image);

		// シングルアイコン
		singleProfileImage = new ImageView(fragment.getActivity().getApplicationContext());
		// getDimension returns pixels for the current density; the truncated value sizes the
		// single icon image and each stacked thumbnail.
		profileImageSize = (int) fragment.getResources().getDimension(R.dimen.custom_profile_image);
		singleProfileImage.setLayoutParams(new ViewGroup.LayoutParams(profileImageSize, profileImageSize));
		int pad = (int) fragment.getResources().getDimension(R.dimen.custom_profile_padding);
		singleProfileImage.setPadding(pad, pad, pad, pad);
		singleIconGenerator.setContentView(singleProfileImage);
	}

	/**
	 * 縮小画像をアイテムから読み込む
	 * @param item 縮小画像取得の対象となるアイテム
	 */
	private Drawable loadThumbnail(ArchiveItem item) {
		String thumbnailFileName = item.localThumbFileName;
		BitmapFactory.Options options  = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(thumbnailFileName, options);
		// The first decode only reads the bounds. For example, a 1000x1200 image gives
		// max(1000/120+1, 1200/160+1) = max(9, 8) = 9 as the sample size, while a 100x100 image
		// gives 1 and decodes at full size.
		int scale = Math.max(options.outWidth / 120 + 1, options.outHeight / 160 + 1); // TODO 縮小率変化の閾値は要検討

		options.inJustDecodeBounds = false;
		options.inSampleSize = scale;
		Bitmap bitmap = BitmapFactory.decodeFile(thumbnailFileName, options);
		bitmap = BitmapUtils.rotateByExif(thumbnailFileName, bitmap);  // 回転処理を行う

		return new BitmapDrawable(fragment.getResources(), bitmap);
	}

	/**
	 * クラスタのマーカを設定する
	 * @param cluster
	 * @param markerOptions
	 */
	@Override
	protected final void onBeforeClusterRendered(Cluster cluster, MarkerOptions markerOptions) {
		Activity activity = fragment.getActivity();
		// getActivity is null once the fragment is detached; rendering is then skipped and
		// markerOptions is left unchanged.
		if (activity == null) return;

	    // アイコンを設定する（ユーザ画像）
	    List<Drawable> profilePhotos = new ArrayList<Drawable>(Math.min(4, cluster.getSize()));
	    int width = profileImageSize;
	    int height = profileImageSize;
	    for (ArchiveItem item : (Collection<ArchiveItem>) cluster.getItems()) {
	    	if (profilePhotos.size() == 4) break;

	    	// 縮小画像を順番に読み込む
	    	Drawable drawable = loadThumbnail(item);
	    	drawable.setBounds(0, 0, width, height);
	    	profilePhotos.add(drawable);
	    }
	    StackedDrawable drawable = new StackedDrawable(profilePhotos);
	    drawable.setBounds(0, 0, width, height);
	    multiProfileImage.setImageDrawable(drawable);

	    // アイコンを設定する（個数）
	    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(multiIconGenerator.makeIcon(String.valueOf(cluster.getSize()))));
	    markerOptions.title(cluster.getItems().size() + fragment.getString(R.string.infowindow_multi_target));
	}

	@Override
	protected final void onClusterRendered(Cluster cluster, Marker marker) {
		Activity activity = fragment.getActivity();
		if (activity == null) return;
		for (ArchiveItem item : (Collection<ArchiveItem>) cluster.getItems()) {
			// Clustered items lose their individual marker entry, and the cluster marker's ID maps
			// to the Cluster itself, which is how the info-window classes tell clusters from
			// single items.
			fragment.markerMap.remove(item.id);  // ID→マーカ情報は削除する
			fragment.overlayMap.put(marker.getId(), cluster);
		}

		// A target inside a cluster gets its window only after the camera has reached focusZoom
		// and this cluster marker sits at the target position; otherwise the focus is kept for a
		// later render.
		if (fragment.targetId != null && fragment.targetInCluster) {
			if (fragment.map.getCameraPosition().zoom == TargetMapFragment.focusZoom
					&& marker.getPosition().equals(fragment.targetPosition)) {
				marker.showInfoWindow();  // 情報ウインドウを表示する
				fragment.clearTargetFocus();
				fragment.inform();
			}
		}
	}

    @Override
	protected final void onBeforeClusterItemRendered(ClusterItem clusterItem, MarkerOptions markerOptions) {
		// 個別処理
    	ArchiveItem item = (ArchiveItem) clusterItem;
    	Activity activity = fragment.getActivity();
		if (activity == null) return;

	    Drawable drawable = loadThumbnail(item);
		singleProfileImage.setImageDrawable(drawable);
		markerOptions.icon(BitmapDescriptorFactory.fromBitmap(singleIconGenerator.makeIcon()));
		markerOptions.title(item.title);
		markerOptions.snippet(item.description);
	}

	@Override
	protected final void onClusterItemRendered(ClusterItem clusterItem, Marker marker) {
		// マーカオブジェクトと対象オブジェクトの対応づけ処理
		MediaItem item = (ArchiveItem) clusterItem;
		Activity activity = fragment.getActivity();
		if (activity == null) return;

		// The two maps link both ways: item ID to marker, and marker ID to item ID.
		fragment.markerMap.put(item.id, marker);  // ID→マーカ情報を記憶する
		fragment.overlayMap.put(marker.getId(), item.id);  // IDをオブジェクトのタグとして設定しておく
		// A single item only needs to match the focused ID; the focus and the activity's ingId are
		// then cleared.
		if (fragment.targetId != null && item.id.equals(fragment.targetId)) {
			marker.showInfoWindow();  // 情報ウインドウを表示する
			fragment.clearTargetFocus();
			((TargetListActivity) fragment.getActivity()).ingId = null;
		}
	}

	/**
	 * クラスタを表示するかどうかの決定
	 * @param cluster クラスタ
	 * @return 表示する場合はtrue
	 */
	@Override
	protected final boolean shouldRenderAsCluster(Cluster cluster) {
		// A group with exactly one item is drawn as that item's own marker.
		return cluster.getSize() > 1;
	}

}
