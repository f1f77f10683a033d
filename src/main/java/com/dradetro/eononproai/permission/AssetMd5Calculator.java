/*
 * Streams one file from the APK's assets through MD5 and returns the digest as hex text. Any open,
 * read or digest error becomes an empty result.
 */
package com.dradetro.eononproai.permission;

import android.content.Context;

import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Digests a bundled asset, so the logo check can compare it with the original art.
 */
public class AssetMd5Calculator {
    private Context context;

    public AssetMd5Calculator(Context context) {
        this.context = context;
    }

    /**
     * Lower-case hex MD5 of the asset's bytes, or "" when the asset cannot be read.
     */
    public String computeAssetMd5(String asset) {
        // try-with-resources closes the stream on both the normal path and the exception path.
        try (InputStream input = context.getAssets().open(asset)) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[4096];
            int len;
            // The asset is read in 4 KB chunks, so it never has to fit in memory at once. len, not
            // the buffer size, bounds each update, because the last read is usually short.
            while ((len = input.read(buffer)) != -1) {
                md5.update(buffer, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md5.digest()) {
                // %02x keeps leading zeros, so a readable asset always yields 32 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
