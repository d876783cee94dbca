/*
 * Hosts SettingsFragment as the whole content of the activity and stores the application in a
 * static field.
 */
package jp.ac.renvarix.dsr.cias.hunting2;

import android.app.Activity;
import android.os.Bundle;

/**
 * プリファレンスを表示・編集するためのアクティビティクラス。
 *
 */
public class MemoHunPreferencesActivity extends Activity {

	/**
	 * Static and reassigned on every onCreate, so code in the package can reach the application
	 * through this class.
	 */
	static MemoryHuntingApplication application;

	private SettingsFragment preferencesFragment;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferencesFragment = new SettingsFragment();
		
		application = (MemoryHuntingApplication)getApplication();
		// Replacing the root content view makes the fragment fill the screen with no layout of its
		// own.
		getFragmentManager().beginTransaction().replace(android.R.id.content,
				preferencesFragment).commit();
	}

}
