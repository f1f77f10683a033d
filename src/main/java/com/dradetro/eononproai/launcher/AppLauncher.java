/*
 * Starts other apps, their store listing pages and an in-app web view for the hosting activity,
 * and resolves package names from the activity's parsedCommands list. openApp is the entry point.
 * With splitMode -1 it starts a VIEW intent restricted to the package, falls back to promptInstall
 * when the package has no launch intent, and reports a status to activity.handleCommand. Any other
 * splitMode fetches the entry through findAppByPackage and hands it to openInApp, which adds
 * split-screen launch options and reports nothing. promptInstall and promptGoogleVoiceInstall both
 * end in openMarketPage.
 */
package com.dradetro.eononproai.launcher;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.app.ActivityOptionsCompat;

import com.dradetro.eononproai.MainActivity;
import com.dradetro.eononproai.audio.AudioPlayer;
import com.dradetro.eononproai.audio.Callback;
import com.dradetro.eononproai.command.ParsedCommand;
import com.dradetro.eononproai.settings.WebviewActivity;
import com.dradetro.eononproai.util.AppUtils;

import java.util.List;

/**
 * Runs app, store and web view launches for MainActivity. The package lookups scan
 * activity.parsedCommands, where each entry's keyword is matched as a package name.
 */
public class AppLauncher {
    /**
     * Instance methods use this activity for the PackageManager, startActivity, parsedCommands,
     * prefs, showAction and handleCommand.
     */
    private MainActivity activity;

    public AppLauncher(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Scans every MAIN/LAUNCHER activity on the device and keeps the class name of the last one
     * whose package equals pkgName. The loop does not break, so a package with two launcher
     * activities yields the one listed later. It returns "" when nothing matches or the query is
     * empty.
     */
    public static String findLauncherActivity(PackageManager pm, String pkgName) {
        String ret = "";
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> pkgAppsList = pm.queryIntentActivities(mainIntent, 0);

        if (pkgAppsList != null && !pkgAppsList.isEmpty()) {
            for (ResolveInfo info : pkgAppsList) {
                if (info != null && info.activityInfo != null && info.activityInfo.packageName != null) {
                    if (info.activityInfo.packageName.equals(pkgName))
                        ret = info.activityInfo.name;
                }
            }
        }
        return ret;
    }

    /**
     * Does nothing unless parsedCmd has a non-empty keyword, which is used as the target package
     * name.
     */
    private void openInApp(String url, final ParsedCommand parsedCmd, int splitMode, boolean useBuiltin) {
        /* setup bundle to open app in split screen */
        final Bundle bundle = ActivityOptionsCompat.makeBasic().toBundle();
        if (bundle != null) {
            // windowing mode 3: split-screen primary, 4: split-screen secondary
            bundle.putInt("android.activity.windowingMode", splitMode == 0 ? 3 : 4);
            bundle.putInt("android:activity.splitScreenCreateMode", splitMode);
        }

        if (parsedCmd != null && parsedCmd.getKeyword() != null && !parsedCmd.getKeyword().isEmpty()) {
            try {
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // In builtin mode an explicit component is set. The entry's intent string is used
                // as the class name when present, otherwise the package's launcher activity is
                // looked up.
                if (useBuiltin) {
                    ComponentName cn;

                    if (parsedCmd.getIntent() != null)
                        cn = new ComponentName(parsedCmd.getKeyword(), parsedCmd.getIntent());
                     else {
                        String launcherClass = findLauncherActivity(this.activity.getPackageManager(), parsedCmd.getKeyword());
                        cn = new ComponentName(parsedCmd.getKeyword(), launcherClass);
                    }
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.setComponent(cn);
                } else
                    intent.setPackage(parsedCmd.getKeyword());
                // makeBasic().toBundle() may return null, so the options-free startActivity
                // overload is used in that case.
                if (bundle == null)
                    this.activity.startActivity(intent);
                else
                    this.activity.startActivity(intent, bundle);
            } catch (Exception ignored) {
                // Any launch failure is swallowed here, and the caller gets no status back.
                ignored.getMessage();
            }
        }
    }

    /**
     * Strips accents, trims and lowercases both the label and each entry's reply, then returns the
     * keyword of the first entry whose reply contains the label. It returns "" when there is no
     * match. If the processed label is empty, indexOf returns 0 and the first entry wins.
     */
    public String findPackageByLabel(String label) {
        String plainLabel = AppUtils.removeVietnameseAccents(label).trim().toLowerCase();
        String packageName = "";

        if (this.activity.parsedCommands != null) {
            for (ParsedCommand pc : this.activity.parsedCommands) {
                String plainReply = AppUtils.removeVietnameseAccents(pc.getReply()).toLowerCase().trim();
                int pos = plainReply.indexOf(plainLabel);
                if (pos != -1) {
                    packageName = pc.getKeyword();
                    break;
                }
            }
        }
        return packageName;
    }

    /**
     * Matches the package case-insensitively and stores the entry's index in parsedCommands as its
     * priority. That write changes the shared entry. With no match it returns a new ParsedCommand,
     * never null.
     */
    public ParsedCommand findAppByPackage(String pkg) {
        ParsedCommand result = new ParsedCommand();

        if (this.activity.parsedCommands != null) {
            for (int i=0; i<this.activity.parsedCommands.size(); i++) {
                ParsedCommand pc = this.activity.parsedCommands.get(i);
                // Each entry's keyword must be non-null, because compareToIgnoreCase is called on
                // it.
                if (pc.getKeyword().compareToIgnoreCase(pkg) == 0) {
                    result = pc;
                    pc.setPriority(i);
                    break;
                }
            }
        }
        return result;
    }

    /**
     * The match is case-sensitive, and the returned keyword equals the argument on a hit. The
     * method therefore acts as a membership test that returns the name or "". packageName must be
     * non-null.
     */
    public String findPackageExact(String packageName) {
        String result;

        // exact match with the package name
        if (this.activity.parsedCommands != null) {
            result = "";
            for (ParsedCommand pc : this.activity.parsedCommands) {
                if (packageName.compareTo(pc.getKeyword()) == 0) {
                    result = pc.getKeyword();
                    break;
                }
            }
        } else
            result = "";
        return result;
    }

    public void promptGoogleVoiceInstall() {
        // The toast below uses the application context rather than the activity. Then this fixed
        // package's store page is opened.
        String packageName = "com.google.android.googlequicksearchbox";

        // Please install Google Voice first, after that run the app again
        Toast.makeText(this.activity.getApplicationContext(), "Hãy cài đặt Google Voice trước, sau đó chạy lại ứng dụng", Toast.LENGTH_SHORT).show();
        openMarketPage(packageName);
    }

    public void promptInstall(String packageName) {
        // This app is not installed. Please go to CH Play to install the corresponding app.
        Toast.makeText(this.activity, "Ứng dụng chưa được cài đặt. Mời bạn vào CH Play để cài ứng dụng tương ứng.", Toast.LENGTH_SHORT).show();

        // When voice prompts are on, the audio callback also opens the store page. If play returns
        // 4, opening is left to the callback alone. For any other status it opens immediately, and
        // a callback that fires later opens it again.
        if (this.activity.prefs.isVoicePromptEnabled()) {
            this.activity.showAction(AppUtils.getCommandErrorMessage(5));
            AudioPlayer audioPlayer = new AudioPlayer(this.activity);
            int status = audioPlayer.play(true, AppUtils.getVoiceFileName(5), packageName, new Callback() {
                @Override
                public void onResult(String result) {
                    openMarketPage(packageName);
                }
            });

            if (status == 4) {
                // do nothing
            } else
                openMarketPage(packageName);
        } else {
            openMarketPage(packageName);
        }
    }

    /**
     * showAction runs before either launch attempt. Only ActivityNotFoundException from the
     * market: scheme triggers the https store URL fallback, and a failure of that fallback is
     * swallowed.
     */
    public void openMarketPage(String packageName) {
        this.activity.showAction(AppUtils.getCommandErrorMessage(5));
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.activity.startActivity(intent);
        } catch (android.content.ActivityNotFoundException anfe) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                this.activity.startActivity(intent);
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * In the non-split branch, status starts at 8 and becomes 4 after a successful start or 6 when
     * the install prompt is shown. It stays 8 if an exception is thrown first. handleCommand is
     * called in every case of that branch.
     */
    public void openApp(String url, String packageName, int splitMode, boolean useBuiltin) {
        int status;
        if (splitMode == -1) { // do NOT run in split screen mode
            status = 8;
            try {
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
                intent.setPackage(packageName);
                intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
                // Together with NEW_TASK, this flag lets the same app be started in a separate
                // task each time.
                intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK); // allow to open multiple apps

                // The check uses the package set just above. An installed package with no launch
                // intent is treated as not installed and gets the install prompt.
                if (activity.getPackageManager().getLaunchIntentForPackage(intent.getPackage()) != null) {
                    activity.startActivity(intent);
                    status = 4;
                } else {
                    status = 6;
                    promptInstall(packageName);
                }
            } catch (Exception ignore) {
                // ignore this
            }
            activity.handleCommand(status, true);
        } else {
            ParsedCommand pc = findAppByPackage(packageName);
            openInApp(url, pc, splitMode, useBuiltin);
        }
    }

    /**
     * Returns 4 once startActivity returns normally, or 8 if building or starting the intent
     * throws. The title, url and local flag travel as intent extras.
     */
    public int openWebView(String url, String title, boolean isLocal) {
        int status = 8;
        Intent intent = new Intent(this.activity, WebviewActivity.class);

        try {
            intent.putExtra("title", title);
            intent.putExtra("url", url);
            intent.putExtra("local", isLocal);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            status = 4;
        } catch (Exception e) {
            // ignore
        }
        return status;
    }
}
