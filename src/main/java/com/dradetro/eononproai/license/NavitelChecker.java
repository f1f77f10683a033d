/*
 * Wraps a MainActivity to check whether the package com.navitel is installed at or above a minimum
 * version code. It also offers two static methods that pass fixed hex strings to AesHelper.decrypt
 * and fall back to an empty string when decryption throws.
 */
package com.dradetro.eononproai.license;

import android.content.pm.PackageInfo;

import com.dradetro.eononproai.MainActivity;
import com.dradetro.eononproai.permission.AesHelper;

/**
 * Helpers for the Navitel integration.
 */
public class NavitelChecker {
    private MainActivity activity;

    public NavitelChecker(MainActivity activity) {
        this.activity = activity;
    }

    // Decrypts a stored value; returns an empty string on failure.
    public static String decryptPrimary() {
        try {
            String encrypted = "53B4B3472479A708DE2D66BCE6777260";
            return AesHelper.decrypt(encrypted);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Uses the same fallback as decryptPrimary: any exception gives an empty string.
     */
    public static String decryptSecondary() {
        try {
            String encrypted = "FBD46BD522956CCC87951347CD9E76B7A996454D968380B691119A9B6C4451CE";
            return AesHelper.decrypt(encrypted);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Check if Navitel app is installed and version is sufficient.
     */
    public boolean isNavitelInstalled() {
        boolean installFlag = false;
        try {
            // getPackageInfo throws when the package is absent, and the catch leaves installFlag
            // false, so both a missing app and an older version give false.
            PackageInfo info = activity.getPackageManager().getPackageInfo("com.navitel", 0);
            long versionCode = info.versionCode;
            if (versionCode >= 310819165) {
                installFlag = true;
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return installFlag;
    }
}
