// Stand-in for FancyGifDialog's button callback: run when one of the dialog's buttons is pressed.
package com.shashank.sony.fancygifdialoglib;

public interface FancyGifDialogListener {
    void OnClick();
}
