/*
 * Wraps the JDK Cipher for AES with one fixed key and converts between hex text and UTF-8 strings.
 * Each call builds a fresh cipher, so no cipher state is shared between calls.
 */
package com.dradetro.eononproai.permission;

import com.dradetro.eononproai.core.CommandRouter;
import com.dradetro.eononproai.places.CipherUtil;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES over hex strings, the way CipherUtil reads the place data, with CommandRouter.KEY_BYTES as
 * the key. Any failure, such as a wrong key or malformed input, is thrown to the caller.
 */
public class AesHelper {

    private static Cipher cipher(int mode) throws Exception {
        // The bare "AES" transformation pads to 16-byte blocks. Example: "abc" is 3 bytes, so it
        // fills one block, which gives the 32 hex digits of the example.
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(mode, new SecretKeySpec(CommandRouter.KEY_BYTES, "AES"));
        return cipher;
    }

    /**
     * Example: encrypt("abc") gives 32 upper-case hex digits, and decrypt of those gives "abc".
     */
    public static String decrypt(String hex) throws Exception {
        byte[] plain = cipher(Cipher.DECRYPT_MODE).doFinal(CipherUtil.hexToBytes(hex));
        return new String(plain, StandardCharsets.UTF_8);
    }

    public static String encrypt(String text) throws Exception {
        byte[] encrypted = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : encrypted) {
            // Each byte becomes two zero-padded upper-case digits, so the output is always twice
            // as long as the ciphertext.
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }
}
