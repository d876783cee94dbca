// Stand-in for the Facebook Android SDK 4.x FacebookSdk (not served): only remembers the application context.
package com.facebook;

import android.content.Context;

/**
 * Entry point of the SDK.
 */
public final class FacebookSdk {

    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        // Only the context is kept, unlike the real SDK, which also sets itself up.
        applicationContext = context.getApplicationContext();
    }
}
