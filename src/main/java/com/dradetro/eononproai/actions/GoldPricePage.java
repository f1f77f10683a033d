package com.dradetro.eononproai.actions;

import com.dradetro.eononproai.MainActivity;
import com.dradetro.eononproai.launcher.AppLauncher;

public class GoldPricePage {

    private MainActivity activity;

    public GoldPricePage(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Always returns 4, however openApp fares. The URL is fixed, and only packageName is passed on.
     */
    public int openGoldPricePage(String command, String packageName) {
        AppLauncher launcher = new AppLauncher(activity);
        launcher.openApp("https://tygiadola.net/giavang/gia-vang-hom-nay", packageName, -1, false);
        return 4;
    }
}
