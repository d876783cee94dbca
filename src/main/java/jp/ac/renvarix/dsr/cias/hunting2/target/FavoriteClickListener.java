package jp.ac.renvarix.dsr.cias.hunting2.target;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;

import java.util.HashSet;

import jp.ac.renvarix.dsr.cias.hunting2.model.ArchiveItem;

/**
 * Toggles an item in the app favorites set and writes the whole set back to preferences each time.
 */
final class FavoriteClickListener implements View.OnClickListener {

	ArchiveItem item;
	TargetListAdapter adapter;
	
	FavoriteClickListener(TargetListAdapter adapter, ArchiveItem item) {
		this.adapter = adapter;
		this.item = item;
	}
	
	@Override
	public final void onClick(View v) {
		CheckBox cb = (CheckBox) v;
		// The CheckBox has already flipped its state when onClick runs, so this is the new state.
		boolean checked = cb.isChecked();
		if (checked == true) {
			adapter.app.favorites.add(item.id);
			
			// ローカルに永続化
			SharedPreferences.Editor editor = adapter.app.preferences.edit();
			// A copy of the app set is written, since the preferences skip a set equal to the one
			// they hold (the same instance); both branches store the same key synchronously with commit.
			editor.putStringSet(adapter.app.getFavoriteKey(), new HashSet<String>(adapter.app.favorites));
			editor.commit();

		} else {
			adapter.app.favorites.remove(item.id);

			// ローカルに永続化
			SharedPreferences.Editor editor = adapter.app.preferences.edit();
			editor.putStringSet(adapter.app.getFavoriteKey(), new HashSet<String>(adapter.app.favorites));
			editor.commit();
		}
	}

}
