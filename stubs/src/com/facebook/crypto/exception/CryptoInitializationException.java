// Stand-in for Conceal 1.1.3 CryptoInitializationException (its native library cannot run on a desktop JVM).
package com.facebook.crypto.exception;

/**
 * Thrown when the crypto library cannot be loaded.
 */
public class CryptoInitializationException extends Exception {

    public CryptoInitializationException(String message) {
        super(message);
    }
}
