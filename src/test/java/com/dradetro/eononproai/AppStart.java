/*
 * Launches the main activity the way the launcher would, drives it to visible, and prints every
 * visible non-empty text in its window tree. If the activity is already finishing, it also prints
 * one pass or fail line for each startup check that can close it. It repeats each check's
 * comparison from outside: whether the listen label decrypts, the logo flag, the expected app name
 * and the expected package name. Nothing is asserted, so the run only reports and never fails on
 * these results.
 */
package com.dradetro.eononproai;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradetro.eononproai.license.NavitelChecker;
import com.dradetro.eononproai.permission.AesHelper;
import com.dradetro.eononproai.permission.AssetMd5Calculator;
import com.dradetro.eononproai.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app the way the launcher does, under Robolectric, and prints what its screen shows.
 * Not part of the test run: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent comes from the merged manifest, so the activity class is found from
        // its launcher entry rather than named here.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // create, start, resume and visible are chained so the window is attached and laid out
        // before its views are read.
        Activity activity = Robolectric.buildActivity(main, launch).create().start().resume().visible().get();
        // Runs work posted to the main looper during startup, so both the printed texts and
        // isFinishing reflect it.
        ShadowLooper.idleMainLooper();
        System.out.println("== " + main.getSimpleName() + " shows:");
        print(activity.getWindow().getDecorView());
        if (activity.isFinishing()) {
            System.out.println("== it closed itself; the checks that fail, in the order the code runs them:");
            report("hidden texts decode (AesHelper.decrypt of the listen label)", decrypts());
            String logo = "nlogo_m.png";
            // logosVerified is a static flag, read as the activity left it; the digest is computed
            // here only to be printed beside it.
            report("logo digest (" + logo + " md5 " + new AssetMd5Calculator(activity).computeAssetMd5(logo) + ")", MainActivity.logosVerified);
            report("app name (AppUtils.decryptSettingOne() = \"" + AppUtils.decryptSettingOne() + "\")",
                    AppUtils.decryptSettingOne().equals(activity.getString(R.string.app_name)));
            report("package name (NavitelChecker.decryptSecondary() = \"" + NavitelChecker.decryptSecondary() + "\")",
                    NavitelChecker.decryptSecondary().equals(activity.getPackageName()));
        }
    }

    /**
     * Any exception from decrypt counts as a failure, and the decrypted text itself is thrown
     * away.
     */
    private static boolean decrypts() {
        try {
            AesHelper.decrypt("5098FBA6A60665973E2F4B751B5110802F1AF4D42CCF3351D8BC96239EAF47A2");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static void report(String check, boolean passes) {
        System.out.println((passes ? "   passes: " : "   FAILS:  ") + check);
    }

    /**
     * Depth-first walk: an invisible or gone view is skipped together with all its children. Only
     * TextView subclasses with text, buttons included, are printed.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
