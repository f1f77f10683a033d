/*
 * Reads a device identifier and starts other installed apps, found by their visible label or by
 * package name, through the package manager held by MainActivity. Both launch methods return 4
 * when the app was started and 5 otherwise.
 */
package com.dradetro.eononproai.actions;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.dradetro.eononproai.MainActivity;
import com.dradetro.eononproai.permission.PermissionHelper;
import com.dradetro.eononproai.launcher.AppLauncher;

public class DeviceAppLauncher {
    private MainActivity activity;

    public DeviceAppLauncher(MainActivity activity, int windowMode) {
        this.activity = activity;
    }

    /**
     * Returns an empty string, never null, when READ_PHONE_STATE is not granted, when the lookup
     * throws, or when both sources give null.
     */
    public String getDeviceId() {
        String id = "";
        if(new PermissionHelper(activity).isPermissionGranted(android.Manifest.permission.READ_PHONE_STATE)) {
            try {
                // From API 29 the telephony id is not read and ANDROID_ID is used instead. Below
                // that, ANDROID_ID is the fallback when getDeviceId returns null.
                if (Build.VERSION.SDK_INT >= 29) {
                    id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
                } else {
                    TelephonyManager tManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                    if (tManager.getDeviceId() != null) {
                        id = tManager.getDeviceId();
                    } else {
                        id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
                    }
                }
            }catch (Exception ex){}
        }

        if (id == null) {
            id = "";
        }

        return id;
    }

    /**
     * An empty title, a label that AppLauncher maps to no package, a package with no launch
     * intent, or a failed start all give 5.
     */
    public int launchAppByName(String title){
        if (title.length() > 0) {
            String pack = new AppLauncher(activity).findPackageByLabel(title);
            if(!pack.isEmpty()) {
                Intent LaunchIntent = activity.packageManager.getLaunchIntentForPackage(pack);
                if (LaunchIntent != null) {
                    // The intent is started from the base context rather than from an activity,
                    // and that requires FLAG_ACTIVITY_NEW_TASK.
                    LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        activity.getBaseContext().startActivity(LaunchIntent);
                        return 4;
                    } catch (Exception ex) {
                    }
                }
            }
        }
        return 5;
    }

    public int launchAppByPackage(String pack){
        if(!pack.isEmpty()) {
            Intent LaunchIntent = activity.packageManager.getLaunchIntentForPackage(pack);
            if (LaunchIntent != null) {
                LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    activity.getBaseContext().startActivity(LaunchIntent);
                    return 4;
                } catch (Exception ex) {
                }
            }
        }

        return 5;
    }


}
