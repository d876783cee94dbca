// Stand-in for Conceal 1.1.3 SystemNativeCryptoLibrary (its native library cannot run on a desktop JVM): javax.crypto needs no loading.
package com.facebook.crypto.util;

/**
 * The library of the system; here javax.crypto, which is always loaded.
 */
public class SystemNativeCryptoLibrary implements NativeCryptoLibrary {

    /**
     * Does nothing and never throws, unlike Conceal's, which loads native libraries.
     */
    @Override
    public void ensureCryptoLoaded() {
    }
}
