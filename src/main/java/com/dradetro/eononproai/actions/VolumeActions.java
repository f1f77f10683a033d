/*
 * Mutes the media stream for a voice command and keeps the earlier level in the preferences so it
 * can be restored later.
 */
package com.dradetro.eononproai.actions;

import android.content.Context;
import android.media.AudioManager;

import com.dradetro.eononproai.MainActivity;

public class VolumeActions {
    private MainActivity activity;

    public VolumeActions(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Saves the music volume, unless one is already saved, so VolumeController.restoreVolume can
     * bring it back, and sets it to 0. Returns 9 when done, 0 when the audio service fails.
     */
    public int mute() {
        try {
            AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            // -1 is the stored default and means nothing is saved, so a second mute cannot
            // overwrite the real level with 0. Example: at volume 12, mute saves 12; muting again
            // keeps 12.
            if (activity.prefs.getSavedVolume() == -1) activity.prefs.setSavedVolume(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_SHOW_UI);
            return 9;
        } catch (Exception e) {
            return 0;
        }
    }
}
