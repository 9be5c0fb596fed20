/*
 * Wraps one named SharedPreferences file so that each entry's key is stored as the Base64 text of
 * its SHA-256 hash, and each value as Base64 of a random 16-byte IV followed by the AES/CBC/PKCS5
 * ciphertext. The 32-byte AES key is the SHA-256 of the package name joined with ANDROID_ID; a
 * different pair yields a different key, and getString then falls back to its default when
 * decryption fails. Reads go through getString, on which getInt and getBoolean build; writes go
 * through an Editor and persist only on commit.
 */
package com.belsano.helper.securepreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * SharedPreferences with hashed keys and AES-encrypted values; the key is derived from the
 * package name and ANDROID_ID.
 */
public class SecurePreferences {
    private final SharedPreferences preferences;
    private final SecretKeySpec key;

    public SecurePreferences(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // SHA-256 yields 32 bytes, so the key spec is AES-256.
        key = new SecretKeySpec(sha256(context.getPackageName() + androidId), "AES");
    }

    public String getString(String name, String defValue) {
        // Lookups use the hashed name, so the raw name is never written to the file.
        String value = preferences.getString(hash(name), null);
        if (value == null) return defValue;
        try {
            // The first 16 bytes are the IV and the rest is ciphertext. For example, "true" pads
            // to one 16-byte block, so 32 bytes are stored as 44 Base64 characters.
            byte[] data = Base64.decode(value, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(data, 0, 16));
            return new String(cipher.doFinal(data, 16, data.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any failure, such as bad Base64, data shorter than an IV, or a wrong key, returns
            // defValue instead of throwing.
            return defValue;
        }
    }

    public int getInt(String name, int defValue) {
        String value = getString(name, null);
        // A stored value that is not a decimal integer makes parseInt throw NumberFormatException
        // to the caller.
        return value == null ? defValue : Integer.parseInt(value);
    }

    public boolean getBoolean(String name, boolean defValue) {
        String value = getString(name, null);
        // parseBoolean is true only for "true" in any case; any other stored text reads as false.
        return value == null ? defValue : Boolean.parseBoolean(value);
    }

    public Editor edit() {
        return new Editor();
    }

    private static byte[] sha256(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            // Every Java platform is required to provide SHA-256, so this path is not expected to
            // run.
            throw new IllegalStateException(e);
        }
    }

    private static String hash(String name) {
        // A fixed 32-byte digest, so every hashed key is 44 characters long whatever the length of
        // the name.
        return Base64.encodeToString(sha256(name), Base64.NO_WRAP);
    }

    /**
     * An inner class, so it encrypts with the outer key and writes to the outer preferences; each
     * Editor wraps its own SharedPreferences.Editor.
     */
    public class Editor {
        private final SharedPreferences.Editor editor = preferences.edit();

        public Editor putString(String name, String value) {
            try {
                byte[] iv = new byte[16];
                // A fresh random IV for each write, so storing the same value twice yields
                // different stored text.
                new SecureRandom().nextBytes(iv);
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
                byte[] data = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
                byte[] all = Arrays.copyOf(iv, 16 + data.length);
                System.arraycopy(data, 0, all, 16, data.length);
                editor.putString(hash(name), Base64.encodeToString(all, Base64.NO_WRAP));
            } catch (Exception e) {
                // A null value fails inside the try and surfaces as IllegalStateException.
                throw new IllegalStateException(e);
            }
            return this;
        }

        public Editor putInt(String name, int value) {
            return putString(name, String.valueOf(value));
        }

        public Editor putBoolean(String name, boolean value) {
            return putString(name, String.valueOf(value));
        }

        public boolean commit() {
            // Writes synchronously and returns whether the write succeeded; puts that are never
            // committed are dropped.
            return editor.commit();
        }
    }
}
