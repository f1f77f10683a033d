/*
 * Helpers for reading and decoding bundled text. readStream gathers an InputStream into a string.
 * decrypt turns a hex string into bytes with hexToBytes and AES-decrypts them with the class key.
 * normalizeKey, built on removeDiacritics, folds text into lowercase keys with no accents or
 * spaces so that names can be compared.
 */
package com.dradetro.eononproai.places;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.Normalizer;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class CipherUtil {
    // 16-byte AES key (placeholder)
    private static final byte[] AES_KEY = {
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00
    };

    // ========================
    // Funtion: readStream
    // ========================
    public static String readStream(InputStream is) throws IOException {
        // Every line, the last one included, gets a trailing newline. The reader uses the platform
        // default charset, and closing it also closes the stream passed in.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        reader.close();
        return sb.toString();
    }

    // ========================
    // Funtion: decrypt
    // ========================
    public static String decrypt(String encrypted)
            throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        // A null or empty input returns "" without touching the cipher. Otherwise the decrypted
        // bytes become a String in the default charset.
        if (encrypted != null && encrypted.length() > 0) {
            byte[] byteMsg = hexToBytes(encrypted);
            byte[] decrypted = aesDecrypt(byteMsg);
            return new String(decrypted);
        }

        return "";
    }

    // ========================
    // Funtion: aesDecrypt
    // ========================
    private static byte[] aesDecrypt(byte[] byteMsg)
            throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        // Asking only for "AES" leaves the mode and padding to the provider's defaults, so the
        // data must have been encrypted with the same defaults. doFinal throws BadPaddingException
        // or IllegalBlockSizeException when the input does not fit.
        SecretKeySpec skeySpec = new SecretKeySpec(AES_KEY, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        // Decrypt
        byte[] decrypted = null;
        decrypted = cipher.doFinal(byteMsg);
        return decrypted;
    }

    // ========================
    // Funtion: hexToBytes
    // ========================
    public static byte[] hexToBytes(String hexString) {
        // Two hex digits make each byte, and an odd trailing digit is ignored: "0aF" gives one
        // byte, 0x0a. A pair that is not hex throws NumberFormatException.
        int len = hexString.length() / 2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++)
            result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2), 16).byteValue();
        return result;
    }

    public static String normalizeKey(String key) {
        String tempKey;
        tempKey = key;
        // A null key gives "". For example, " Hà Nội " becomes "hanoi". Only ASCII spaces are
        // removed, not other whitespace.
        if (tempKey != null) {
            tempKey = removeDiacritics(tempKey).toLowerCase().trim();
            tempKey = tempKey.replaceAll(" ", "");
            return tempKey;
        }

        return "";
    }

    public static String removeDiacritics(String str) {
        int len = str.length();
        if (len == 0)
            return "";
        String tempStr = "";
        tempStr = str.trim();
        // Replace d chu thuong
        tempStr = tempStr.replaceAll("đ", "d");
        // Replace d chu hoa
        tempStr = tempStr.replaceAll("Đ", "d");
        String xxx = tempStr;
        xxx = Normalizer.normalize(xxx, Normalizer.Form.NFD);
        Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
        xxx = pattern.matcher(xxx).replaceAll("");

        return xxx;
    }
}
