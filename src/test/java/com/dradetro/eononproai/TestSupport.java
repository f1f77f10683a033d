/*
 * Shared Robolectric helpers for the voice tests. The main screen is built with AsyncTasks forced
 * to run inline and with the command table sorted, and the intents it started while starting up
 * are discarded. Fake launchable packages are registered in the package manager shadow. Spoken
 * text is routed through CommandRouter into handleCommand, and idle drains the main looper so
 * posted work finishes before assertions. Started intents are read back one per nextStarted call,
 * and each call removes what it returns.
 */
package com.dradetro.eononproai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.dradetro.eononproai.core.AssetLoader;
import com.dradetro.eononproai.core.CommandRouter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Test helpers: the main screen built as the launcher builds it, outside apps "installed", and
 * the started intents read back.
 */
public final class TestSupport {
    private TestSupport() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * MainActivity after onCreate, with the command table loaded, as processSpeech has it behind
     * the licence gate. AsyncTasks run on the calling thread; their results post to the main looper.
     */
    public static MainActivity mainActivity() {
        // This runs before the activity is built, so tasks started during onCreate also run on the
        // calling thread. It applies to every task started afterwards until another override
        // replaces it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        // The sort is done after create and before idle, so anything it posts is drained together
        // with onCreate's own work.
        new AssetLoader(activity).sortCommands();
        idle();
        // This drops whatever onCreate started, so a test's first nextStarted sees only what that
        // test caused.
        clearStarted();
        return activity;
    }

    /** Installs an app with a launcher activity, so getLaunchIntentForPackage finds it. */
    public static void installApp(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app().getPackageManager()).installPackage(info);
        // Installing the package alone does not give getLaunchIntentForPackage a result. An
        // activity must also exist and carry a MAIN filter with the LAUNCHER category. The
        // activity name here is simply the package name plus ".Main".
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    public static void grant(String... permissions) {
        shadowOf(app()).grantPermissions(permissions);
    }

    /** Routes the spoken text and hands its code to handleCommand, as processSpeech does. */
    public static int say(MainActivity activity, String text) {
        int code = new CommandRouter(activity).routeInput(text);
        // The code is returned only after idle, so a caller can check both the route chosen and
        // its posted effects.
        activity.handleCommand(code, true);
        idle();
        return code;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The latest started intent not taken yet (Robolectric hands them out newest first), or null. */
    public static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    public static void clearStarted() {
        // Each nextStarted call removes one intent, so the empty body is enough and the loop ends
        // once the queue is empty.
        while (nextStarted() != null) {
            // drop
        }
    }
}
