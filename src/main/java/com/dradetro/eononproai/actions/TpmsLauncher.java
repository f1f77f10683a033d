/*
 * Resolves a launch intent for the configured tyre-pressure app, or else for the first installed
 * fallback, and starts it from the base context. A missing app and a failed start both map to one
 * result code.
 */
package com.dradetro.eononproai.actions;

import android.content.Intent;

import com.dradetro.eononproai.MainActivity;

/**
 * Starts the tyre pressure (TPMS) app.
 */
public class TpmsLauncher {
    // The TPMS apps HomeMenu looks for
    private static final String[] FALLBACK_PACKAGES = {"com.syt.tmps", "com.android.tpms_mtk", "com.tpms3"};

    private MainActivity activity;

    public TpmsLauncher(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Like CameraLauncher.launchCameraApp: tries pckg, then the known TPMS apps in order. Returns 4
     * when one starts, 5 when none is installed or the start throws.
     */
    public int launchTpms(String pckg) {
        Intent intent = activity.packageManager.getLaunchIntentForPackage(pckg);
        // The loop stops as soon as one package yields an intent. An installed pckg therefore
        // always wins, and the array order decides among the fallbacks.
        for (int i = 0; intent == null && i < FALLBACK_PACKAGES.length; i++) {
            intent = activity.packageManager.getLaunchIntentForPackage(FALLBACK_PACKAGES[i]);
        }
        if (intent == null) {
            return 5;
        }
        // NEW_TASK is needed because the start below goes through the base context, which is not
        // an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.getBaseContext().startActivity(intent);
            return 4;
        } catch (Exception e) {
            return 5;
        }
    }
}
