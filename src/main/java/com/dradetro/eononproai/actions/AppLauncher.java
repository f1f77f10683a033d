/*
 * Starts another installed app by package name and returns an int code for the outcome. When the
 * package has no launch intent, it asks the installer in the launcher package to prompt an install
 * instead.
 */
package com.dradetro.eononproai.actions;

import android.content.Intent;

import com.dradetro.eononproai.MainActivity;

public class AppLauncher {
    private MainActivity activity;
    public AppLauncher(MainActivity activity){
        this.activity = activity;
    }

    public int launchApp(String packageName){
        if ( packageName.compareTo("na") == 0 ) packageName = "life.kgo.product";
        Intent launchIntent = activity.packageManager.getLaunchIntentForPackage(packageName);
        int result;
        if ( launchIntent != null ) {
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Result is set to 8 before startActivity, so a thrown exception leaves 8. Only a
            // start that returns normally gives 4; a missing launch intent gives 6.
            result = 8;
            try {
                activity.getBaseContext().startActivity(launchIntent);
                result = 4;
            } catch (Exception e) {

            }
        }
        else {
            com.dradetro.eononproai.launcher.AppLauncher appInstaller = new com.dradetro.eononproai.launcher.AppLauncher(activity);
            appInstaller.promptInstall(packageName);
            result = 6;
        }
        return  result;
    }
}
