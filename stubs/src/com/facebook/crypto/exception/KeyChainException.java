// Stand-in for Conceal 1.1.3 KeyChainException (its native library cannot run on a desktop JVM).
package com.facebook.crypto.exception;

/**
 * Thrown when a key cannot be had from a key chain.
 */
public class KeyChainException extends Exception {

    public KeyChainException(String message) {
        super(message);
    }
}
