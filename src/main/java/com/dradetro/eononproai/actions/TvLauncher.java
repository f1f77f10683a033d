/*
 * Opens a TV app for a spoken command. RemoteConfig can short-circuit it, and an empty or "na"
 * choice falls back to a fixed package. Only one package gets a channel deep link picked from the
 * command text. Every other case goes through launchPackage, whose codes launch passes on, so
 * callers read 2, 4, 6 or 8 from either path.
 */
package com.dradetro.eononproai.actions;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.dradetro.eononproai.MainActivity;
import com.dradetro.eononproai.launcher.AppLauncher;

public class TvLauncher {

    private MainActivity activity;

    public TvLauncher(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns a result code. The code is 4 straight away when RemoteConfig reports slot 2 as
     * handled, and then nothing is launched. It stays 2 when no package name can be resolved.
     */
    public int launch(String command, String packageName) {
        // 2 is what comes back when nothing is attempted; every branch that tries a launch
        // overwrites it.
        int action = 2;
        RemoteConfig remoteConfig = new RemoteConfig(activity);
        // A listed slot returns before any package lookup, so the caller gets the success code
        // even though no app opens.
        if (remoteConfig.isHandled(2)) return 4;

        // An empty or "na" package name falls back to a fixed package, but only if that package
        // has a launch intent. Otherwise the name stays empty and nothing runs.
        if (packageName.length() == 0 || packageName.compareTo("na") == 0) {
            // The fallback's launch intent is only probed here; launchPackage looks it up again
            // before starting.
            if(activity.getPackageManager().getLaunchIntentForPackage("mobile.zazu.vn.vtve") != null) {
                packageName = "mobile.zazu.vn.vtve";
            } else packageName = "";
        }

        // A null packageName would already have thrown at the length check above. The command text
        // is read only on the channel-link path below.
        if (packageName.length() > 0) {
            // Every package except the one channel-link target, including the fixed fallback,
            // takes the plain launch path.
            if (packageName.compareTo("mobile.zazu.vn.vtve") == 0 || packageName.compareTo("com.fplay.activity") != 0) {
                action = launchPackage(command, packageName);
            } else {
                String link = "";
                AppLauncher appLauncher = new AppLauncher(activity);

                // These are substring checks and the first match wins, so "vtv10" in a command
                // selects the vtv1 link.
                if (command.indexOf("vtv1") != -1) link = "fptplay://fptplay.vn/xem-truyen-hinh/vtv1-hd?type=livetv&id=vtv1-hd";
                else if (command.indexOf("vtv2") != -1) link = "fptplay://fptplay.vn/xem-truyen-hinh/vtv2-hd?type=livetv&id=vtv2-hd";
                else if (command.indexOf("vtv3") != -1) link = "fptplay://fptplay.vn/xem-truyen-hinh/vtv3-hd?type=livetv&id=vtv3-hd";
                else if (command.indexOf("vtv4") != -1) link = "fptplay://fptplay.vn/xem-truyen-hinh/vtv4-hd?type=livetv&id=vtv4-hd";
                else if (command.indexOf("vtv5") != -1) link = "fptplay://fptplay.vn/xem-truyen-hinh/vtv5-hd?type=livetv&id=vtv5-hd";
                else if (command.indexOf("vtv6") != -1) link = "fptplay://fptplay.vn/xem-truyen-hinh/vtv6-hd?type=livetv&id=vtv6-hd";
                else if (command.indexOf("vtv7") != -1) link = "fptplay://fptplay.vn/xem-truyen-hinh/vtv7-hd?type=livetv&id=vtv7-hd";
                else if (command.indexOf("vtv8") != -1) link = "fptplay://fptplay.vn/xem-truyen-hinh/vtv8-hd?type=livetv&id=vtv8-hd";
                else if (command.indexOf("vtv9") != -1) link = "fptplay://fptplay.vn/xem-truyen-hinh/vtv9-hd?type=livetv&id=vtv9-hd";

                // If no channel is named in the command, it falls back to a plain package launch.
                if (link.length() == 0) {
                    action = launchPackage(command, packageName);
                } else {
                    // Only the presence of a launch intent is checked here; the deep-link intent
                    // below is built separately.
                    if (activity.getPackageManager().getLaunchIntentForPackage(packageName) != null) {
                        // Set to 8 before the try, so a start that throws leaves 8. The code
                        // becomes 4 only if startActivity returns normally.
                        action = 8;
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(link));
                            // The explicit component plus package makes the intent open that
                            // activity directly instead of resolving among all handlers of the
                            // link.
                            intent.setComponent(new ComponentName(packageName,
                                    "com.fplay.activity.ui.welcome.WelcomeActivity"));
                            intent.setPackage(packageName);
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                            action = 4;
                        } catch (Exception e) {
                        }
                    } else {
                        // A missing app gets the install prompt and code 6, the same outcome
                        // launchPackage gives.
                        action = 6;
                        appLauncher.promptInstall(packageName);
                    }
                }
            }
        }
        return action;
    }

    /**
     * Returns 4 when started, 8 when the start threw, and 6 when the package has no launch intent
     * and an install prompt is shown.
     */
    public int launchPackage(String command, String packageName) {
        int action;
        // A package without a launcher activity counts as not installed here, even if it is
        // present on the device.
        Intent launch = activity.packageManager.getLaunchIntentForPackage(packageName);
        if (launch != null) {
            // NEW_TASK is needed because the intent is started from the base context, which is not
            // an Activity.
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // 8 is set first so an exception from startActivity leaves the failure code; 4
            // replaces it only after a normal return.
            action = 8;
            try {
                activity.getBaseContext().startActivity(launch);
                action = 4;
            } catch (Exception e) {
            }
        } else {
            action = 6;
            AppLauncher appLauncher = new AppLauncher(activity);
            appLauncher.promptInstall(packageName);
        }
        return action;
    }
}
