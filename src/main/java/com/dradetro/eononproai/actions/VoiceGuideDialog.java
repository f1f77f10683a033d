/*
 * Shows a non-cancellable GIF dialog, built with the FancyGifDialog library, that gives tips on
 * voice commands. The positive button calls activity.handleCommand(9, true), and the negative
 * button does nothing.
 */
package com.dradetro.eononproai.actions;

import com.dradetro.eononproai.MainActivity;
import com.shashank.sony.fancygifdialoglib.FancyGifDialog;
import com.shashank.sony.fancygifdialoglib.FancyGifDialogListener;

public class VoiceGuideDialog {

    private MainActivity activity;

    public VoiceGuideDialog(MainActivity activity){
        this.activity = activity;
    }

    /**
     * Returns 4 as soon as the dialog is built, before the user answers, so the result does not
     * show which button was pressed.
     */
    public int showVoiceGuide() {
        FancyGifDialog.Builder mDialog = new FancyGifDialog.Builder(activity);
        mDialog.setTitle("Trợ lý ảo đắc lực cho lái xe");
        mDialog.setMessage("- Để ra lệnh nhanh và chính xác, người dùng nên nói những lệnh đơn giản và theo chuẩn ở một số mẫu ở màn hình chính\n" +
                        "- Không nên đặt tên viết tắt cho số điện thoại liên lạc, tốt nhất đặt tên đầy đủ. Ví dụ, nên đặt \"Nguyễn Văn Nam\"");
        mDialog.setPositiveBtnBackground("#521AEA");
        mDialog.setPositiveBtnText("Ok");
        mDialog.setNegativeBtnBackground("#FFA9A7A8");
        // With cancelling turned off, the dialog is meant to close only through its buttons, which
        // leads to either the positive callback or the empty negative one.
        mDialog.isCancellable(false);
        mDialog.OnPositiveClicked(new FancyGifDialogListener() {
                    @Override
                    public void OnClick() {
                        activity.handleCommand(9, true);
                    }
                });
        mDialog.OnNegativeClicked(new FancyGifDialogListener() {
                    @Override
                    public void OnClick() {

                    }
                });
        mDialog.build();
        return 4;
    }
}
