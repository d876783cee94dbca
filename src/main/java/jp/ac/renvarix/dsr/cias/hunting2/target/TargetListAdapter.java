/*
 * Binds each archive item to an ing_list_item row: title, description, distance from the current
 * position, count of locally stored photos, a favorite checkbox and a camera button. getView
 * records the bound item and the row's image view in the protected item and imageView fields. The
 * online and offline subclasses read these right after calling it, to start the thumbnail load.
 * The context must be an Activity, because the camera listener starts its screen from it.
 */
package jp.ac.renvarix.dsr.cias.hunting2.target;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import jp.ac.renvarix.dsr.cias.hunting2.MemoryHuntingApplication;
import jp.ac.renvarix.dsr.cias.hunting2.R;
import jp.ac.renvarix.dsr.cias.hunting2.model.ArchiveItem;

public class TargetListAdapter extends ArrayAdapter<ArchiveItem> {

	protected MemoryHuntingApplication app;
	protected Activity activity;
	/**
	 * Overwritten on every getView call, so it only describes the row bound most recently.
	 */
	protected ArchiveItem item;
	protected Bitmap placeholder;
	protected ImageView imageView;
	protected int layoutId;

	public TargetListAdapter(Context context, List<ArchiveItem> data, MemoryHuntingApplication app) {
		super(context, R.layout.ing_list_item, data);
		this.app = app;
		this.activity = (Activity)context; 	//カメラをここから実行
		// Decoded once per adapter and handed to every row's drawable while its thumbnail loads.
		this.placeholder = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_ms);

		this.layoutId =	R.layout.ing_list_item;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		item = getItem(position);
		LayoutInflater inflater;

		/*
		 * If our convertView parameter is null, we need to construct a view
		 * before we can manipulate it.
		 */
		if (convertView == null) {

			inflater = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(layoutId,
					null);

		}

		TextView titleText = (TextView) convertView
				.findViewById(R.id.titleText);
		titleText.setText(item.title);

		TextView descriptionText = (TextView) convertView
				.findViewById(R.id.descriptionText);
		descriptionText.setText(item.description);

		// Distances of zero or less (at the target, or no fix yet) clear the distance text.
		TextView distanceText = (TextView) convertView
				.findViewById(R.id.distance);
		int distance = (int)MemoryHuntingApplication.distanceFromCurrent(item);
		if (distance > 0) {
			
			String value;
			if (distance > 1000) {
				// Integer division truncates to tenths before the float step. For example, 1234 m
				// gives 1234/100 = 12, then 1.2 km; 1999 m gives 1.9 km; exactly 1000 m stays
				// 1000m.
				float km = distance / 100 / 10.0f;
				value = Float.valueOf(km).toString() + "km";
				
			} else {
				value = Integer.valueOf(distance).toString() + "m";
				
			}
			
			distanceText.setText(value);
		} else {
			distanceText.setText("");
		}

		TextView numPhotos= (TextView) convertView
				.findViewById(R.id.textView1);
		int count = app.countLocalPhotos(item.id);
		numPhotos.setText(Integer.valueOf(count).toString());
		
		// チェックボックスの設定
		CheckBox starbox = (CheckBox) convertView.findViewById(R.id.checkBox1);
		boolean starred = app.favorites.contains(item.id);
		starbox.setChecked(starred);

		// New listeners are attached on each bind, because a reused row must act on its current
		// item rather than the one it was inflated for.
		starbox.setOnClickListener(new FavoriteClickListener(this, item));

		FrameLayout cameraButton = (FrameLayout) convertView
				.findViewById(R.id.ingCameraButton);
		cameraButton.setOnClickListener(new CameraClickListener(this, item));

		imageView = (ImageView) convertView.findViewById(R.id.imageView1);

		/*
		 * Finally we return the view.
		 */
		Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.item_motion);
		convertView.startAnimation(anim);
		return convertView;
	}

}
