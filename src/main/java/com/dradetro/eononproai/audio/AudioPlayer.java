package com.dradetro.eononproai.audio;

import android.media.MediaPlayer;

import com.dradetro.eononproai.MainActivity;
import com.dradetro.eononproai.util.AppUtils;

import java.io.File;
import java.io.InputStream;

public class AudioPlayer {
    private MainActivity activity = null;

    public AudioPlayer(MainActivity context) {
        activity = context;
    }

    /**
     * Returns 4 when playback started and 0 otherwise. The callback gets onDone on completion or
     * on a player error.
     */
    public int play(final boolean isAssets, String pathName, final String onDone, final Callback callback) {
        int status = 0;
        // Initialize a music player
        activity.prepareMediaPlayer();
        if (activity.mediaPlayer != null) {
            // Set callback setOnErrorListener
            activity.mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    callback.onResult(onDone);
                    // Returning true marks the error handled, so the completion listener does not
                    // run the callback a second time.
                    return true;
                }
            });
            // Set callback setOnCompletionListener
            activity.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    callback.onResult(onDone);
                }
            });
            try {
                // The audio file lives in the external files directory
                File extDir = activity.getBaseContext().getExternalFilesDir(null);
                File sndFile = new File(extDir, pathName);
                // Copy the asset to the external files directory first
                if (isAssets == true) {
                    InputStream input = activity.getAssets().open(pathName);
                    AppUtils.copyStreamToFile(input, sndFile);
                }
                // When the file is missing, nothing plays and 0 is returned.
                if (sndFile.exists()) {
                    activity.mediaPlayer.setDataSource(sndFile.getPath());
                    // Prepare and start the player
                    activity.mediaPlayer.prepare();
                    activity.mediaPlayer.start();

                    status = 4;
                }
            } catch (Exception e) {
                // Any failure while copying, setting the source or preparing returns 0.
                status = 0;
            }
        }

        return status;
    }
}
