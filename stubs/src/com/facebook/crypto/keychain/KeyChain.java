// Stand-in for Conceal 1.1.3 KeyChain (its native library cannot run on a desktop JVM).
package com.facebook.crypto.keychain;

import com.facebook.crypto.exception.KeyChainException;

/**
 * Gives the cipher key and fresh initialisation vectors.
 */
public interface KeyChain {

    /** The 256-bit AES key. */
    byte[] getCipherKey() throws KeyChainException;

    /** A new random 12-byte initialisation vector. */
    byte[] getNewIV() throws KeyChainException;
}
