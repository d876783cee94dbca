// Stand-in for Google Play services maps UiSettings (not served / needs Play services): only keeps the flag.
package com.google.android.gms.maps;

/**
 * The UI settings of a {@link GoogleMap}.
 */
public final class UiSettings {

    private boolean myLocationButtonEnabled;

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
