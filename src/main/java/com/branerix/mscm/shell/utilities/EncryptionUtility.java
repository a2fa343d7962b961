/*
 * Encrypts strings with AES in GCM mode and returns Base64 text, and reverses it. Both directions
 * rebuild the key through setKey from a constant, so every call gets the same key and a value
 * encrypted in one session still decrypts in a later one. Encryption draws a fresh random IV on
 * each call and stores it in front of the cipher output; decryption splits it back off by its
 * fixed length. Failures are logged and reported as a null result rather than thrown.
 */
package com.branerix.mscm.shell.utilities;

import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts values
 */
public class EncryptionUtility {

    private static final String DEBUG_TAG = "Encryption";
    private static final int BASE64_DEFAULT_FLAG = Base64.DEFAULT;

    private static final String SHA256_ALGORITHM = "SHA-256";
    private static final String AES_ALGORITHM = "AES/GCM/NoPadding";
    private static final String UNICODE_FORMAT = "UTF-8";
    public static final String SECRET_KEY = "YOUR_SECRET_KEY";
    /**
     * Key length in bytes after truncating the 32-byte SHA-256 digest, which gives a 128-bit AES
     * key.
     */
    private static final int ARRAY_NEW_LENGTH = 16;
    /**
     * IV length in bytes. Encrypt writes exactly this many bytes before the cipher output and
     * decrypt reads the same count back, so the two must agree.
     */
    private static final int GCM_IV_LENGTH = 12;
    private static SecretKeySpec secretKey;

    private EncryptionUtility() {
    }

    /**
     * Initializes the key
     */
    public static void setKey() {
        MessageDigest sha = null;
        try {
            byte[] key = SECRET_KEY.getBytes(UNICODE_FORMAT);
            sha = MessageDigest.getInstance(SHA256_ALGORITHM);
            key = sha.digest(key);
            // Keeps the first 16 of the digest's 32 bytes.
            key = Arrays.copyOf(key, ARRAY_NEW_LENGTH);
            secretKey = new SecretKeySpec(key, AES_ALGORITHM);
        } catch (NoSuchAlgorithmException e) {
            Log.v(DEBUG_TAG, e.getMessage());
        } catch (UnsupportedEncodingException e) {
            Log.v(DEBUG_TAG, e.getMessage());
        }
    }

    /**
     * Encrypts the input
     *
     * @param input the input
     * @return the encrypted string; if failed to encrypt, return null
     */
    public static String encrypt(String input) {
        try {
            setKey();
            Cipher cipher = Cipher.getInstance(AES_ALGORITHM);
            byte[] iv = getRandomIV();
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(input.getBytes(UNICODE_FORMAT));
            // The result holds the IV bytes first, then the cipher output. For a 12-byte IV and 30
            // bytes of cipher output the array is 42 bytes before Base64 encoding.
            byte[] bytes = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, bytes, 0, iv.length);
            System.arraycopy(encrypted, 0, bytes, iv.length, encrypted.length);
            input = Base64.encodeToString(bytes, BASE64_DEFAULT_FLAG);
            return input;
        } catch (NoSuchPaddingException e) {
            Log.v(DEBUG_TAG, e.getMessage());
        } catch (InvalidKeyException e) {
            Log.v(DEBUG_TAG, e.getMessage());
        } catch (Exception e) {
            Log.v(DEBUG_TAG, e.getMessage());
        }
        // Reached after any exception, including a null input, which fails at getBytes.
        return null;
    }

    /**
     * Decrypts the input
     *
     * @param input the input
     * @return the decrypted string; if failed to decrypt, return null
     */
    public static String decrypt(String input) {
        try {
            setKey();
            Cipher cipher = Cipher.getInstance(AES_ALGORITHM);
            byte[] data = Base64.decode(input, BASE64_DEFAULT_FLAG);
            int ivLength = GCM_IV_LENGTH;
            // The first 12 decoded bytes become the IV and the rest is decrypted, so the input
            // must be the Base64 text that encrypt produced. Text that was altered, or that was
            // encrypted under another key, fails here or in doFinal and yields null.
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(data, 0, ivLength));
            byte[] bytes = cipher.doFinal(data, ivLength, data.length - ivLength);
            input = new String(bytes, UNICODE_FORMAT);
            return input;
        } catch (NoSuchPaddingException e) {
            Log.v(DEBUG_TAG, e.getMessage());
        } catch (InvalidKeyException e) {
            Log.v(DEBUG_TAG, e.getMessage());
        } catch (BadPaddingException e) {
            Log.v(DEBUG_TAG, e.getMessage());
        } catch (Exception e) {
            Log.v(DEBUG_TAG, e.getMessage());
        }
        return null;
    }

    public static byte[] getRandomIV() {
        try {
            Cipher cipher = Cipher.getInstance(EncryptionUtility.AES_ALGORITHM);
            byte[] IV = new byte[GCM_IV_LENGTH];
            SecureRandom prng = new SecureRandom();
            prng.nextBytes(IV);
            return IV;
        } catch (NoSuchAlgorithmException e) {
            Log.v(DEBUG_TAG, e.getMessage());
        } catch (NoSuchPaddingException e) {
            Log.v(DEBUG_TAG, e.getMessage());
        }
        return new byte[0];
    }
}
