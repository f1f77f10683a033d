/*
 * Builds an intent for a map app or a radio app and funnels both through start. start checks that
 * the package has a launch intent, adds NEW_TASK and optionally passes window options. Each public
 * method returns whatever start returns, so callers read the same 4, 6 or 8 codes for either app.
 */
package com.dradetro.eononproai.actions;

import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.app.ActivityOptionsCompat;

import com.dradetro.eononproai.MainActivity;
import com.dradetro.eononproai.launcher.AppLauncher;

/**
 * Hands a destination to VietMap or a station to a radio app. Both return 4 when the app was
 * started, 6 when it is not installed (an install prompt is shown) and 8 when starting failed.
 */
public class ExternalAppLauncher {
    private MainActivity activity;

    public ExternalAppLauncher(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * windowMode -1 is a plain start; otherwise 0 maps to windowing mode 3 and any other value to
     * 4, with windowMode as the split-screen create mode, as MapLauncher does it.
     */
    private int start(Intent intent, String packageName, int windowMode) {
        // The install check comes first, so an absent app never reaches startActivity; only the
        // prompt is shown.
        if (activity.getPackageManager().getLaunchIntentForPackage(packageName) == null) {
            new AppLauncher(activity).promptInstall(packageName);
            return 6;
        }
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Example: windowMode 1 gives a bundle with windowing mode 4 and create mode 1, and
            // windowMode 0 gives mode 3 and create mode 0. With -1 there is no bundle and the
            // second branch runs.
            Bundle bundle = windowMode == -1 ? null : ActivityOptionsCompat.makeBasic().toBundle();
            if (bundle != null) {
                bundle.putInt("android.activity.windowingMode", windowMode == 0 ? 3 : 4);
                bundle.putInt("android:activity.splitScreenCreateMode", windowMode);
                activity.startActivity(intent, bundle);
            } else {
                activity.startActivity(intent);
            }
            return 4;
        } catch (Exception e) {
            return 8;
        }
    }

    /**
     * address is the geocoded "lat\nlng" text, lat and lng the coordinates to drive to and
     * startText the spoken destination, shown as the point's label.
     */
    public int launchVietMap(String address, String lat, String lng, String startText, int windowMode) {
        // Example: lat "10.1", lng "106.7" and startText "home" give
        // "geo:10.1,106.7?q=10.1,106.7(home)". The label is URI-encoded, so spaces or parentheses
        // in the spoken text cannot break the query part.
        Uri uri = Uri.parse("geo:" + lat + "," + lng + "?q=" + lat + "," + lng + "(" + Uri.encode(startText) + ")");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage("com.vietmap.s1OBU");
        return start(intent, "com.vietmap.s1OBU", windowMode);
    }

    public int launchRadioApp(String query, String packageName) {
        // The radio app's own launch intent carries the query as the standard search extra. The
        // intent is null when the package has no launcher entry.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.putExtra(SearchManager.QUERY, query);
        }
        // A missing app is caught by start before the null intent is used
        return start(intent, packageName, -1);
    }
}
