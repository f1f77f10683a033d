/*
 * Sets the system screen brightness from a percentage string, first sending the user to the
 * write-settings screen when that permission is missing from Build.VERSION_CODES.M on.
 * setBrightness returns a status number: 12 when the settings screen was opened, 11 for input
 * outside 0 to 100, 9 once the value is written, and 8 if none of these happened.
 */
package com.dradetro.eononproai.actions;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import com.dradetro.eononproai.MainActivity;
import com.dradetro.eononproai.util.AppUtils;

public class BrightnessController {
    private MainActivity activity;

    public BrightnessController(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns the trimmed string as an int, or -1 for empty, non-numeric or too-large input, which
     * setBrightness then rejects as below zero.
     */
    int parseBrightness(String brightness){
        String bright = brightness.trim();
        if(bright.length() > 0) {
            if (AppUtils.isNumeric(bright)) {
                try {
                    return Integer.parseInt(bright);
                } catch (NumberFormatException ex) {
                }
            }
        }

        return -1;
    }

    public int setBrightness(String brightness){
        int returnStatus = 8;
        boolean canChange = false;
        // Below Build.VERSION_CODES.M there is no runtime check, so the value is written directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(activity)) {
            Toast.makeText(activity, "Đây là lần đầu bạn thiết lập độ sáng màn hình. Bạn hay cho phép ứng dụng quyền điều chỉnh độ sáng" , Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            try {
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                returnStatus = 12;
            }
            catch (Exception ex){

            }
        }
        else
        {
            canChange = true;
        }

        if(canChange) {
            int brightnessPercent = parseBrightness(brightness);
            if(brightnessPercent < 0 || brightnessPercent > 100){
                returnStatus = 11;
            }
            else {
                // percent to the 0-255 system scale
                int brightnessValue = (int) (brightnessPercent * 2.55f);
                try {
                    Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightnessValue);
                    returnStatus = 9;
                }
                catch (Exception ex){

                }
            }
        }
        return returnStatus;
    }
}
