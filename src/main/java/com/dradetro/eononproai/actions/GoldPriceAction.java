/*
 * Opens a fixed price page in the in-app web view through AppLauncher and returns openWebView's
 * result as the action status; target and text are not read.
 */
package com.dradetro.eononproai.actions;

import com.dradetro.eononproai.MainActivity;
import com.dradetro.eononproai.launcher.AppLauncher;

public class GoldPriceAction {

    private MainActivity activity;

    public GoldPriceAction(MainActivity activity){
        this.activity = activity;
    }

    public int openGoldPrice(String target, String text){
        AppLauncher appL = new AppLauncher(activity);
        return appL.openWebView("https://tygiadola.net/giavang/gia-vang-hom-nay","Thông tin giá vàng", false);
    }
}
