/*
 * Encrypts request text to Base64 and decrypts Base64 replies back to raw bytes, sharing one AES
 * cipher setup between the two.
 */
package com.appsflyer.adx.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The API's payload encoding: AES with a fixed key, carried as Base64 text.
 */
public class EncryptionUtils {
    // Placeholder key: the API's own key is not part of this code.
    private static final byte[] KEY = "0123456789abcdef".getBytes();

    public String encrypt(String text) throws Exception {
        // NO_WRAP keeps the Base64 output on one line, so it can travel as a single parameter
        // value.
        return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    public byte[] decrypt(String text) throws Exception {
        return cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.DEFAULT));
    }

    private Cipher cipher(int mode) throws Exception {
        // Makes a fresh Cipher on every call, because Cipher instances keep state and are not
        // thread-safe.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY, "AES"));
        return cipher;
    }
}
