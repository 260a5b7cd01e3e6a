/*
 * Turns a query text and a shared key into the ENCRYPTED_DATA and SIGNATURE parameters, and undoes
 * plain Base64 on settings values. Each call builds its own cipher, MAC and random IV, and no
 * state is shared between calls.
 */
package com.elnoro.bbone.utils;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and signs the prospect-directory query, and decodes the keys the fp settings carry.
 * <ul>
 * <li>ENCRYPTED_DATA: Base64 (no wrap) of a random 16-byte IV followed by the AES/CBC/PKCS5Padding
 * ciphertext of the UTF-8 data, keyed with the first 16 bytes of SHA-256(key).</li>
 * <li>SIGNATURE: Base64 (no wrap) of HmacSHA256 over the ENCRYPTED_DATA text, keyed with the
 * UTF-8 bytes of key.</li>
 * <li>decode(value, true): value is Base64 of the UTF-8 text.</li>
 * </ul>
 */
public class RequestSigner {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static HashMap<String, String> encryptAndSign(String data, String key) {
        try {
            // The same key bytes feed both steps: hashed for AES, and used as they are for the
            // HMAC. A null key or null data throws NullPointerException.
            byte[] keyBytes = key.getBytes(UTF8);
            byte[] aesKey = new byte[16];
            // SHA-256 gives 32 bytes, and only the first 16 are kept, so the cipher is AES-128.
            System.arraycopy(MessageDigest.getInstance("SHA-256").digest(keyBytes), 0, aesKey, 0, 16);
            byte[] iv = new byte[16];
            // A fresh random IV on each call makes the same data encrypt differently every time.
            // That is why the IV travels at the front of the payload.
            new SecureRandom().nextBytes(iv);

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(iv));
            // PKCS5 pads to whole 16-byte blocks. 20 bytes of data become 32, the payload with its
            // IV is 48 bytes, and the Base64 text is 64 characters.
            byte[] encrypted = cipher.doFinal(data.getBytes(UTF8));
            byte[] payload = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, payload, 0, iv.length);
            System.arraycopy(encrypted, 0, payload, iv.length, encrypted.length);
            String encryptedData = Base64.encodeToString(payload, Base64.NO_WRAP);

            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(keyBytes, "HmacSHA256"));
            // The MAC covers the Base64 text, not the raw bytes, so the receiver must check it
            // against ENCRYPTED_DATA exactly as sent.
            String signature = Base64.encodeToString(mac.doFinal(encryptedData.getBytes(UTF8)), Base64.NO_WRAP);

            HashMap<String, String> result = new HashMap<>();
            result.put("ENCRYPTED_DATA", encryptedData);
            result.put("SIGNATURE", signature);
            return result;
        } catch (GeneralSecurityException e) {
            // Missing algorithms or bad key material surface as an unchecked exception, so callers
            // need no checked handling.
            throw new IllegalStateException(e);
        }
    }

    /** With base64 set, the value is Base64 of the text; otherwise it is the text itself. */
    public static String decode(String value, boolean base64) {
        if (!base64 || value == null) {
            return value;
        }
        // DEFAULT decoding also accepts line breaks. Text that is not valid Base64 throws
        // IllegalArgumentException.
        return new String(Base64.decode(value, Base64.DEFAULT), UTF8);
    }
}
