// Stand-in for Conceal 1.1.3 NativeCryptoLibrary (its native library cannot run on a desktop JVM).
package com.facebook.crypto.util;

import com.facebook.crypto.exception.CryptoInitializationException;

/**
 * Loads the library that does the cryptography.
 */
public interface NativeCryptoLibrary {

    void ensureCryptoLoaded() throws CryptoInitializationException;
}
