/*
 * Sets up the home screen's shortcut labels and fills in default camera-related package
 * preferences. bindViews must run before applyButtonBackgrounds, because it looks up every
 * TextView field that applyButtonBackgrounds then styles; the other order would hit null fields.
 * checkAppPackages writes a preference only while it is still empty, picking the first installed
 * app from a fixed list for each kind, so a value already chosen is kept. Only the last label gets
 * a click handler, which opens a bundled help page in a web view.
 */
package com.dradetro.eononproai.actions;

import android.view.View;
import android.widget.TextView;

import com.dradetro.eononproai.MainActivity;
import com.dradetro.eononproai.R;
import com.dradetro.eononproai.launcher.AppLauncher;

public class HomeMenu {

    private MainActivity activity;

    /**
     * These label views stay null until bindViews runs, and applyButtonBackgrounds reuses them.
     */
    private TextView navigateText;
    private TextView carServiceText;
    private TextView restaurantText;
    private TextView hotelText;

    private TextView playSongText;
    private TextView playVideoText;
    private TextView karaokeText;
    private TextView musicText;
    private TextView callText;

    private TextView appText;
    private TextView tvText;
    private TextView radioText;
    private TextView cameraText;
    private TextView moreText;

    public HomeMenu(MainActivity activity){
        this.activity = activity;
    }

    public void bindViews(){
        //BUTTON TEXTVIEW
        navigateText  = activity.findViewById(R.id.textviewmap1);
        navigateText.setText("Dẫn đường đến...");
        playSongText = activity.findViewById(R.id.textviewmusiclayout1);
        playSongText.setText("Mở bài hát...");
        playVideoText = activity.findViewById(R.id.textviewmusiclayout2);
        playVideoText.setText("Mở video...");
        tvText = activity.findViewById(R.id.textviewradiolayout2);
        tvText.setText("Mở Tivi");
        radioText = activity.findViewById(R.id.textviewradiolayout3);
        radioText.setText("Mở đài...");
        cameraText = activity.findViewById(R.id.textviewradiolayout4);
        cameraText.setText("Mở camera...");
        appText = activity.findViewById(R.id.textviewradiolayout1);
        appText.setText("Mở Ứng dụng");
        callText  = activity.findViewById(R.id.textviewmusiclayout5);
        callText.setText("Gọi điện...");

        carServiceText  = activity.findViewById(R.id.textviewmap3);
        carServiceText.setText("Cây xăng, bãi đỗ xe, Gara Ôtô, Rửa xe...");

        restaurantText = activity.findViewById(R.id.textviewmap4);
        restaurantText.setText("Quán cơm, Karaoke, Cafe...");
        hotelText  = activity.findViewById(R.id.textviewmap5);
        hotelText.setText("Nhà nghỉ, Khách sạn, Matxa...");

        karaokeText  = activity.findViewById(R.id.textviewmusiclayout3);
        karaokeText.setText("Karaoke Hạ thương");
        musicText  = activity.findViewById(R.id.textviewmusiclayout4);
        musicText.setText("Nhạc Mỹ Tâm");

        moreText = activity.findViewById(R.id.textviewradiolayout5);
        moreText.setText(" >> ");
        // This is the only click listener set in this class; the result of openWebView is
        // discarded.
        moreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppLauncher appL = new AppLauncher(activity);
                appL.openWebView("file:///android_asset/help1.html", "Thông tin", true);
            }
        });
    }

    /**
     * Each preference getter must return a non-null string, since length() is called on it
     * directly; a length of zero means nothing has been chosen yet. For example, if the dash cam
     * preference is empty and both listed dash cam apps are installed, the first app in the chain
     * is stored and the else-if is skipped.
     */
    public void checkAppPackages(){
        String pckg = activity.prefs.getCameraPackage();
        // A package counts as installed only if it has a launch intent, so an app without one is
        // never stored.
        if(pckg.length() == 0 && activity.packageManager.getLaunchIntentForPackage("com.fvsm.camera") != null) activity.prefs.setCameraPackage("com.fvsm.camera");
        pckg = activity.prefs.getDashCamPackage();
        // The else-if chain stops at the first installed candidate, so the earlier package wins
        // when several are present.
        if(pckg.length() == 0 && activity.packageManager.getLaunchIntentForPackage("com.ankai.cardvr") != null) activity.prefs.setDashCamPackage("com.ankai.cardvr");
        else if(pckg.length() == 0 && activity.packageManager.getLaunchIntentForPackage("com.williexing.android.apps.xcdvr1") != null) activity.prefs.setDashCamPackage("com.williexing.android.apps.xcdvr1");

        pckg = activity.prefs.getTpmsPackage();
        if(pckg.length() == 0 && activity.packageManager.getLaunchIntentForPackage("com.syt.tmps") != null) activity.prefs.setTpmsPackage("com.syt.tmps");
        else if(pckg.length() == 0 && activity.packageManager.getLaunchIntentForPackage("com.android.tpms_mtk") != null) activity.prefs.setTpmsPackage("com.android.tpms_mtk");
        else if(pckg.length() == 0 && activity.packageManager.getLaunchIntentForPackage("com.tpms3") != null) activity.prefs.setTpmsPackage("com.tpms3");

        pckg = activity.prefs.getPanoramaPackage();
        if(pckg.length() == 0 && activity.packageManager.getLaunchIntentForPackage("com.pve.xy360view") != null) activity.prefs.setPanoramaPackage("com.pve.xy360view");
        else if(pckg.length() == 0 && activity.packageManager.getLaunchIntentForPackage("com.syu.fourcamera2") != null) activity.prefs.setPanoramaPackage("com.syu.fourcamera2");
    }

    public void applyButtonBackgrounds(){
        int color = activity.getResources().getColor(R.color.bottom_layout_border_color);
        navigateText.setBackgroundResource(R.drawable.roundtextview);
        carServiceText.setBackgroundResource(R.drawable.roundtextview);
        restaurantText.setBackgroundResource(R.drawable.roundtextview);
        hotelText.setBackgroundResource(R.drawable.roundtextview);
        playSongText.setBackgroundResource(R.drawable.roundtextview);
        playVideoText.setBackgroundResource(R.drawable.roundtextview);
        karaokeText.setBackgroundResource(R.drawable.roundtextview);
        musicText.setBackgroundResource(R.drawable.roundtextview);
        callText.setBackgroundResource(R.drawable.roundtextview);

        appText.setBackgroundResource(R.drawable.roundtextview);
        tvText.setBackgroundResource(R.drawable.roundtextview);
        radioText.setBackgroundResource(R.drawable.roundtextview);
        cameraText.setBackgroundResource(R.drawable.roundtextview);

        // moreText is the one label with a click listener, and the only one given the _click
        // drawable variant.
        moreText.setBackgroundResource(R.drawable.roundtextview_click);
    }
}
