/*
 * Shows MetadataItem entries as list rows of two TextViews, the key first and then the value.
 */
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
		// Resource id 0 is passed because getView below inflates its own row layout.
		super(context, 0, metadata);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutResId = R.layout.list_metadata_item;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, so convertView is never reused. With a null parent,
		// the layout parameters of the row's root are not applied.
		final View itemView = inflater.inflate(layoutResId, null);		// itemViewを準備
		final TextView key = (TextView) itemView.findViewById(R.id.textView1);
		final TextView value = (TextView) itemView.findViewById(R.id.textView2);
		key.setText(((MetadataItem)getItem(position)).key);
		value.setText(((MetadataItem)getItem(position)).value);
		return itemView;
	}

	/***
	 * 各行のクリック選択可否を制御。キーが"-"の行は選択不可
	 * @return	いわゆるリストの行がクリック可能かどうか
	 */
	@Override
	public final boolean isEnabled(int position) {
		return ! ((MetadataItem)getItem(position)).key.equals("-");
	}

	@Override
	protected final void finalize() {
		new StringBuilder("finalize:MetadataAdapter").append(hashCode());
	}
}
