// Stand-in for Conceal 1.1.3 SharedPrefsBackedKeyChain (its native library cannot run on a desktop JVM).
package com.facebook.android.crypto.keychain;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.facebook.crypto.keychain.KeyChain;

import java.security.SecureRandom;

/**
 * A {@link KeyChain} whose 256-bit key is made once with SecureRandom and kept, Base64-encoded,
 * in its own SharedPreferences file.
 */
public class SharedPrefsBackedKeyChain implements KeyChain {

    static final String PREFS_NAME = "crypto_keychain";
    static final String CIPHER_KEY = "cipher_key";

    private final SharedPreferences preferences;
    private final SecureRandom random = new SecureRandom();
    private byte[] cipherKey;

    public SharedPrefsBackedKeyChain(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public synchronized byte[] getCipherKey() {
        if (cipherKey == null) {
            String stored = preferences.getString(CIPHER_KEY, null);
            if (stored == null) {
                cipherKey = new byte[32];
                random.nextBytes(cipherKey);
                preferences.edit().putString(CIPHER_KEY,
                        Base64.encodeToString(cipherKey, Base64.DEFAULT)).commit();
            } else {
                cipherKey = Base64.decode(stored, Base64.DEFAULT);
            }
        }
        return cipherKey;
    }

    @Override
    public byte[] getNewIV() {
        byte[] iv = new byte[12];
        random.nextBytes(iv);
        return iv;
    }
}
