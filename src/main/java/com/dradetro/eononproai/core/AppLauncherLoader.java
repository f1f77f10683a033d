/*
 * Queries the package manager for every activity in the launcher category and turns each distinct
 * package into a ParsedCommand. MainActivity's list is replaced in one assignment at the end.
 */
package com.dradetro.eononproai.core;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.dradetro.eononproai.MainActivity;
import com.dradetro.eononproai.command.ParsedCommand;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills activity.parsedCommands with the launcher apps: keyword = package, reply = label,
 * intent = the launcher activity class. Each package appears once, in the order SettingsActivity
 * lists them.
 */
public class AppLauncherLoader {
    private MainActivity activity;

    public AppLauncherLoader(MainActivity activity) {
        this.activity = activity;
    }

    public void load() {
        List<ParsedCommand> apps = new ArrayList<>();
        PackageManager pm = activity.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Tracks the packages already added, because one package can expose several launcher
        // activities. Only the first activity returned for a package is kept.
        List<String> packages = new ArrayList<>();
        for (ResolveInfo ri : pm.queryIntentActivities(mainIntent, 0)) {
            String packageName = ri.activityInfo.packageName;
            if (!packages.contains(packageName)) {
                packages.add(packageName);
                ParsedCommand app = new ParsedCommand();
                app.setKeyword(packageName);
                // The label comes from the application, not from the activity, so every entry
                // shows the app's own name.
                app.setReply(pm.getApplicationLabel(ri.activityInfo.applicationInfo).toString());
                app.setIntent(ri.activityInfo.name);
                apps.add(app);
            }
        }
        // The list is built locally and assigned whole, so parsedCommands keeps its previous
        // contents until the scan has finished.
        activity.parsedCommands = apps;
    }
}
