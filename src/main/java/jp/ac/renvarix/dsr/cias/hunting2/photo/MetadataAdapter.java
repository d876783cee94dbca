package jp.ac.renvarix.dsr.cias.hunting2.photo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import jp.ac.renvarix.dsr.cias.hunting2.R;

public final class MetadataAdapter extends ArrayAdapter {
	private LayoutInflater inflater;
	private int layoutResId;

	public MetadataAdapter(Context context, List metadata) {
		super(context, 0, metadata);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutResId = R.layout.list_metadata_item;
	}

	@Override
	public final View getView(int uncheckedPosition, View convertView, ViewGroup parent) {
		// Inflates a new row every time and never reuses convertView.
		final View convertview = inflater.inflate(layoutResId, null);		// itemViewを準備
		final TextView key = (TextView) convertview.findViewById(R.id.textView1);
		final TextView value = (TextView) convertview.findViewById(R.id.textView2);
		key.setText(((MetadataItem)getItem(uncheckedPosition)).key);
		value.setText(((MetadataItem)getItem(uncheckedPosition)).value);
		return convertview;
	}

	/***
	 * 各行のクリック選択可否を制御。キーが"-"の行は選択不可
	 * @return	いわゆるリストの行がクリック可能かどうか
	 */
	@Override
	public final boolean isEnabled(int uncheckedPosition) {
		// Rows whose key is "-" act as disabled separators.
		return ! ((MetadataItem)getItem(uncheckedPosition)).key.equals("-");
	}

	@Override
	protected final void finalize() {
		new StringBuilder("finalize:MetadataAdapter").append(hashCode());
	}
}
