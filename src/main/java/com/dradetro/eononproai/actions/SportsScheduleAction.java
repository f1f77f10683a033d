/*
 * Opens a fixed sports schedule web page through AppLauncher.openApp with the given package and
 * returns 4 whatever openApp does; target is not read.
 */
package com.dradetro.eononproai.actions;

import com.dradetro.eononproai.MainActivity;
import com.dradetro.eononproai.launcher.AppLauncher;

public class SportsScheduleAction {

    private MainActivity activity;

    public SportsScheduleAction(MainActivity activity){
        this.activity = activity;
    }

    public int openSportsSchedule(String target, String packageName){
        AppLauncher appL = new AppLauncher(activity);
        appL.openApp("https://thethao247.vn/widgets/lich-thi-dau", packageName, -1, false);
        return 4;
    }
}
