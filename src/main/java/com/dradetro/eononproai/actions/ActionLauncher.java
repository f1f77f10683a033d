/*
 * Starts other apps for voice actions and reports each outcome as a small integer status code.
 * runAction uses AppLauncher to check that a package named by the action string is installed. It
 * then either fires an intent whose action equals that same string, carrying a type extra, or asks
 * the user to install the package. openLotteryResults picks one of three result pages by keywords
 * in the accent-stripped target and passes it to AppLauncher.openApp.
 */
package com.dradetro.eononproai.actions;

import android.content.Intent;

import com.dradetro.eononproai.MainActivity;
import com.dradetro.eononproai.launcher.AppLauncher;
import com.dradetro.eononproai.util.AppUtils;

public class ActionLauncher {

    private MainActivity activity;

    public ActionLauncher(MainActivity activity){
        this.activity = activity;
    }

    /**
     * action is both the package looked up and the intent action. typeIndex 0 sends type TK, 2
     * sends VLOT, and any other value sends DD. Returns 4 on start, 8 when starting throws, and 6
     * after prompting an install.
     */
    public int runAction(int typeIndex, String action) {

        AppLauncher appL = new AppLauncher(activity);
        int returnI;
        // An empty result from findPackageExact counts as not installed, so startActivity is only
        // tried for a package the launcher can find.
        boolean isAppInstalled = !(appL.findPackageExact(action).isEmpty());

        if (isAppInstalled)	{
            Intent myIntent=new Intent(action);
            returnI = 8;
            try {
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                myIntent.setAction(action);
                String thetype = "DD";
                if (typeIndex == 0) thetype = "TK";
                else if (typeIndex == 1) thetype = "DD";
                else if (typeIndex == 2) thetype = "VLOT";
                myIntent.putExtra("type", thetype);
                activity.startActivity(myIntent);
                returnI = 4;
            } catch (Exception e) {
                returnI = 8;
            }
        }
        else{
            returnI = 6;
            appL.promptInstall(action);
        }
        return returnI;
    }

    public int openLotteryResults(String target, String packageName){
        String thename = AppUtils.removeVietnameseAccents(target);
        String page = "https://www.kqxs.vn/mien-nam";
        // The checks run in order and the first keyword found wins; when no keyword is found, the
        // default page assigned above stays.
        if(thename.indexOf("mien bac") != -1) page = "https://www.kqxs.vn/mien-bac";
        else if(thename.indexOf("mien nam") != -1) page = "https://www.kqxs.vn/mien-nam";
        else if(thename.indexOf("mien trung") != -1) page = "https://www.kqxs.vn/mien-trung";
        AppLauncher appL = new AppLauncher(activity);
        appL.openApp(page, packageName, -1, false);
        // Returns 6 whatever openApp does, since its result is not read.
        return 6;
    }
}
