/*
 * Sets the music stream volume from a typed or spoken percentage, and puts back a level saved in
 * the activity's preferences. setVolume parses the text with parseVolume, scales it to the
 * stream's step range and returns a result code for the caller; restoreVolume applies the saved
 * level and then clears it.
 */
package com.dradetro.eononproai.actions;

import android.content.Context;
import android.media.AudioManager;

import com.dradetro.eononproai.MainActivity;
import com.dradetro.eononproai.util.AppUtils;

public class VolumeController {
    private MainActivity activity;

    public VolumeController(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns -1 for blank, non-numeric or int-overflowing text, so callers can treat any negative
     * value as invalid; trimming first makes " 40 " give 40.
     */
    int parseVolume(String value) {
        value = value.trim();
        if(value.length() > 0 && AppUtils.isNumeric(value)) {
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException ex) {}
        }
        return -1;
    }

    public int setVolume(String value) {
        int action = 0;
        int requested = parseVolume(value);
        // Out-of-range or unparsable input never touches the audio service and returns 11; 100
        // maps to the stream maximum and 0 sets volume 0.
        if (requested >= 0 && requested <= 100) {
            try {
                AudioManager audioManager = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);

                int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // Scales the percentage to the stream's range and truncates. For example, max 15
                // and requested 50 give 0.15 * 50 = 7.5, which becomes 7.
                float stepsPerPercent = (float)max / 100;
                int vol = (int)(stepsPerPercent * requested);

                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vol, AudioManager.FLAG_SHOW_UI);
                // Reached only if setStreamVolume did not throw; a failure skips this and returns
                // 0.
                action = 9;
            } catch (Exception e) {}
        } else action = 11;
        return action;
    }

    public int restoreVolume() {
        int action = 9;
        // -1 means nothing is saved, so resetting to -1 makes a second call a no-op that still
        // returns 9, while a failed restore keeps the saved value and returns 0.
        if (activity.prefs.getSavedVolume() != -1) {
            try {
                AudioManager audioManager = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, activity.prefs.getSavedVolume(), AudioManager.FLAG_SHOW_UI);
                activity.prefs.setSavedVolume(-1);
            } catch (Exception e) {
                action = 0;
            }
        }
        return action;
    }
}
