/*
 * Supplies the inner contents of marker info windows by refilling a single view inflated once in
 * the constructor. The view shows a camera icon, the marker title and an optional snippet.
 */
package jp.ac.renvarix.dsr.cias.hunting2.target;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import jp.ac.renvarix.dsr.cias.hunting2.R;

/**
 * マーカー情報ウインドウの動的設定
 */
final class MarkerInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

	final TargetMapFragment fragment;

	MarkerInfoWindowAdapter(TargetMapFragment fragment) {
		this.fragment = fragment;

		// カスタムビュー設定
		infoWindowView = fragment.getActivity().getLayoutInflater()
				.inflate(R.layout.map_ing_info_window, null);
	}

	private final View infoWindowView;

	/**
	 * Window自体のカスタマイズ
	 * @param marker マーカ
	 * @return マーカの吹き出しビュー
	 */
	@Override
	public final View getInfoWindow(Marker marker) {
		// Returning null keeps the map's default window frame and makes it ask getInfoContents for
		// the inner view.
		return null;
	}

	/**
	 * Window内容部のカスタマイズ
	 * @param marker マーカ
	 * @return マーカの吹き出しビュー
	 */
	@Override
	public final View getInfoContents(Marker marker) {
		// The same view is reused for every marker, so each property is set in both branches below
		// to override values left by the previous marker.
		View view = infoWindowView;
		TextView titleView = (TextView) view.findViewById(R.id.title);
		TextView snippetView = (TextView) view.findViewById(R.id.snippet);
		ImageView imageView = (ImageView) view.findViewById(R.id.imageView1);
		LayoutParams params = new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		imageView.setLayoutParams(params);
		imageView.setImageResource(R.drawable.ic_action_camera_);

		Object tag = fragment.overlayMap.get(marker.getId());
		// A String tag marks a single item, which gets a minimum title width of 200 pixels;
		// cluster markers reset it to 0.
		if (tag instanceof String) {
			titleView.setMinimumWidth(200);

		} else {
			titleView.setMinimumWidth(0);
		}

		titleView.setText(marker.getTitle());

		String text = marker.getSnippet();
		// A null or empty snippet hides the snippet row by giving it zero height; its old text is
		// not cleared.
		if (text == null || text.length() == 0) {
			params = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
			snippetView.setLayoutParams(params);

		} else {
			params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			snippetView.setLayoutParams(params);
			snippetView.setText(text);
		}

		return infoWindowView;
	}

}
