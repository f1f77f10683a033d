package com.dradetro.eononproai.actions;

import com.dradetro.eononproai.MainActivity;

public class VoiceGuideDialog {

    private MainActivity activity;

    public VoiceGuideDialog(MainActivity activity){
        this.activity = activity;
    }

    /**
     * Returns 4 as soon as the dialog is built and shown, without waiting for the user.
     */
    public int showVoiceGuide() {
        c.b.a.a.a_2.a_3 mDialog = new c.b.a.a.a_2.a_3(activity);
        mDialog.k("Trợ lý ảo đắc lực cho lái xe");
        mDialog.g("- Để ra lệnh nhanh và chính xác, người dùng nên nói những lệnh đơn giản và theo chuẩn ở một số mẫu ở màn hình chính\n" +
                        "- Không nên đặt tên viết tắt cho số điện thoại liên lạc, tốt nhất đặt tên đầy đủ. Ví dụ, nên đặt \"Nguyễn Văn Nam\"");
        mDialog.i("#521AEA");
        mDialog.j("Ok");
        mDialog.h("#FFA9A7A8");
        mDialog.f(false);
        mDialog.b(new c.b.a.a.b_2() {
                    @Override
                    public void a() {
                        // Hands control back with handleCommand(9, true), the same call
                        // readAfterBeep makes after playback.
                        activity.handleCommand(9, true);
                    }
                });
        mDialog.a(new c.b.a.a.b_2() {
                    @Override
                    public void a() {

                    }
                });
        mDialog.e();
        return 4;
    }
}
