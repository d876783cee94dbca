/*
 * Shows the preference screen and reacts to two settings as they change. The status bar switch
 * adds or clears the window's fullscreen flag at once. The update-order switch, when turned on,
 * makes the application reset positions. The change listener is registered in onResume and
 * unregistered in onPause, so changes made while the fragment is paused are not handled here.
 */
package jp.ac.renvarix.dsr.cias.hunting2;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.WindowManager;

public final class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
    
    @Override
    public final void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }
    
    @Override
    public final void onResume() {
        super.onResume();
        // Runs on every resume, before the change listener is registered.
        MemoHunPreferencesActivity.application.applyStatusBarSetting(getActivity());
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        (new StringBuilder("onSharedPreferenceChanged.getActivity():")).append(getActivity());
        (new StringBuilder("onSharedPreferenceChanged.getResources():")).append(getActivity().getResources());
        // Keys are matched against string resources, so those values must equal the keys used in
        // the preferences XML.
        if (key.equals(getActivity().getResources().getString(R.string.sp_statusbar))) {
            (new StringBuilder("sharedPreferences.sp_statusbar:")).append(sharedPreferences.getBoolean(key, false));
            // True shows the status bar by clearing the fullscreen flag, and false hides the status
            // bar.
            if (sharedPreferences.getBoolean(key, false)) {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } else if (key.equals(getActivity().getResources().getString(R.string.sp_updateorder))) {
            (new StringBuilder("sharedPreferences.sp_updateorder:")).append(sharedPreferences.getBoolean(key, false));
            // Only switching this on triggers a reset; switching it off does nothing here, and an
            // absent key reads as false.
            if (sharedPreferences.getBoolean(key, false)) {
                MemoHunPreferencesActivity.application.resetPositions();
            }
        }
    }
}
