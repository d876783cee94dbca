// Stand-in for Conceal 1.1.3 Crypto (its native library cannot run on a desktop JVM): AES-GCM with javax.crypto.
package com.facebook.crypto;

import com.facebook.crypto.exception.CryptoInitializationException;
import com.facebook.crypto.exception.KeyChainException;
import com.facebook.crypto.keychain.KeyChain;
import com.facebook.crypto.util.NativeCryptoLibrary;

import java.io.IOException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts bytes with AES-GCM under the key chain's key. The entity's name is the
 * associated data, so data decrypts only with the entity it was encrypted for. The output is the
 * 12-byte IV followed by the ciphertext and its 16-byte tag.
 */
public class Crypto {

    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;

    private final KeyChain keyChain;
    private final NativeCryptoLibrary nativeCryptoLibrary;

    public Crypto(KeyChain keyChain, NativeCryptoLibrary nativeCryptoLibrary) {
        this.keyChain = keyChain;
        this.nativeCryptoLibrary = nativeCryptoLibrary;
    }

    /** Whether the crypto library can be loaded. */
    public boolean isAvailable() {
        try {
            nativeCryptoLibrary.ensureCryptoLoaded();
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    public byte[] encrypt(byte[] plainTextBytes, Entity entity)
            throws KeyChainException, CryptoInitializationException, IOException {
        nativeCryptoLibrary.ensureCryptoLoaded();
        byte[] iv = keyChain.getNewIV();
        try {
            Cipher cipher = cipher(Cipher.ENCRYPT_MODE, iv, entity);
            byte[] sealed = cipher.doFinal(plainTextBytes);
            // No version and cipher-ID header bytes come before the IV, unlike Conceal, which
            // writes two; data from one cannot be decrypted by the other.
            byte[] out = new byte[IV_LENGTH + sealed.length];
            System.arraycopy(iv, 0, out, 0, IV_LENGTH);
            System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
            return out;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** Throws IOException when the data is too short, damaged or meant for another entity. */
    public byte[] decrypt(byte[] cipherTextBytes, Entity entity)
            throws KeyChainException, CryptoInitializationException, IOException {
        nativeCryptoLibrary.ensureCryptoLoaded();
        if (cipherTextBytes.length < IV_LENGTH + TAG_BITS / 8) {
            throw new IOException("Cipher text too short");
        }
        byte[] iv = new byte[IV_LENGTH];
        System.arraycopy(cipherTextBytes, 0, iv, 0, IV_LENGTH);
        try {
            Cipher cipher = cipher(Cipher.DECRYPT_MODE, iv, entity);
            return cipher.doFinal(cipherTextBytes, IV_LENGTH, cipherTextBytes.length - IV_LENGTH);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private Cipher cipher(int mode, byte[] iv, Entity entity)
            throws KeyChainException, GeneralSecurityException, IOException {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(keyChain.getCipherKey(), "AES"),
                new GCMParameterSpec(TAG_BITS, iv));
        cipher.updateAAD(entity.name.getBytes("UTF-8"));
        return cipher;
    }
}
