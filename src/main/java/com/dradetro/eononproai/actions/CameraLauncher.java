/*
 * Launches camera-related apps through their launcher intents and returns 4 on success or a
 * per-method failure code. launchCameraApp and launchDashCam try the requested package first and
 * then walk a fixed list of fallback packages. They stop at the first package that has a launch
 * intent, and only that one is started, so a start that throws does not move on to the next
 * fallback. launchAppByPackage does the same for one package with no fallback. Every lookup goes
 * through the activity's packageManager field, and every start goes through its base context.
 */
package com.dradetro.eononproai.actions;

import android.content.Intent;

import com.dradetro.eononproai.MainActivity;

public class CameraLauncher {

    private MainActivity activity;

    public CameraLauncher(MainActivity activity){
        this.activity = activity;
    }

    /**
     * Returns 3 when no candidate has a launch intent or the chosen one throws on start, and 4
     * otherwise. For example, if pckg has no launch intent but the first fallback does, that
     * fallback is started and 4 is returned; the second fallback is never looked up.
     */
    public int launchCameraApp(String pckg) {
        int returnI = 3;
        Intent camIntent = activity.packageManager.getLaunchIntentForPackage(pckg);
        if (camIntent != null) {
            returnI = 4;
            // FLAG_ACTIVITY_NEW_TASK is needed because startActivity is called on the base context
            // rather than on an activity, and Android requires a new task when starting an
            // activity from a non-activity context.
            camIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                // returnI is already 4 before the start, so the catch must reset it to 3 for a
                // failed launch to report failure.
                activity.getBaseContext().startActivity(camIntent);
            } catch (Exception e) {
                returnI = 3;
            }
        }
        else {
            // This fallback is reached only when the requested package has no launch intent, for
            // example when pckg is empty or not installed.
            camIntent = activity.packageManager.getLaunchIntentForPackage("com.pve.xy360view");
            if (camIntent != null) {
                returnI = 4;
                camIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    activity.getBaseContext().startActivity(camIntent);
                } catch (Exception e) {
                    returnI = 3;
                }
            }
            else {
                camIntent = activity.packageManager.getLaunchIntentForPackage("com.syu.fourcamera2");
                if (camIntent != null) {
                    returnI = 4;
                    camIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        activity.getBaseContext().startActivity(camIntent);
                    } catch (Exception e) {
                        returnI = 3;
                    }
                }
            }
        }

        return returnI;
    }

    /**
     * Returns 5 when none of the five candidates (pckg plus four fallbacks) has a launch intent or
     * the chosen one throws on start, and 4 otherwise. The candidates are tried in order, and only
     * the first one with a launch intent is started.
     */
    public int launchDashCam(String pckg) {
        int returnI = 5;
        Intent DVRIntent = activity.packageManager.getLaunchIntentForPackage(pckg);
        if (DVRIntent != null) {
            returnI = 4;
            DVRIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                activity.getBaseContext().startActivity(DVRIntent);
            } catch (Exception e) {
                returnI = 5;
            }
        }
        else{
            // Each nested else tries the next fallback, so the nesting order is the priority order
            // among the fallback packages.
            DVRIntent = activity.packageManager.getLaunchIntentForPackage("com.fvsm.camera");
            if (DVRIntent != null) {
                returnI = 4;
                DVRIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    activity.getBaseContext().startActivity(DVRIntent);
                } catch (Exception e) {
                    returnI = 5;
                }
            }
            else {
                DVRIntent = activity.packageManager.getLaunchIntentForPackage("com.ankai.cardvr");
                if (DVRIntent != null) {
                    returnI = 4;
                    DVRIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        activity.getBaseContext().startActivity(DVRIntent);
                    } catch (Exception e) {
                        returnI = 5;
                    }
                }
                else {
                    DVRIntent = activity.packageManager.getLaunchIntentForPackage("com.williexing.android.apps.xcdvr1");
                    if (DVRIntent != null) {
                        returnI = 4;
                        DVRIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            activity.getBaseContext().startActivity(DVRIntent);
                        } catch (Exception e) {
                            returnI = 5;
                        }
                    }
                    else {
                        DVRIntent = activity.packageManager.getLaunchIntentForPackage("com.zqc.camera");
                        if (DVRIntent != null) {
                            returnI = 4;
                            DVRIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                activity.getBaseContext().startActivity(DVRIntent);
                            } catch (Exception e) {
                                returnI = 5;
                            }
                        }
                    }
                }
            }
        }

        return returnI;
    }

    /**
     * Unlike the two methods above, this one sets 4 only after startActivity returns, so the catch
     * reset to 5 restates the failure code rather than undoing an early success.
     */
    public int launchAppByPackage(String pckg){
        int returnI = 5;
        Intent appIntent = activity.packageManager.getLaunchIntentForPackage(pckg);
        if (appIntent != null) {
            appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                activity.getBaseContext().startActivity(appIntent);
                returnI = 4;
            } catch (Exception e) {
                returnI = 5;
            }
        }
        return returnI;
    }
}
