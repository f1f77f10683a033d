/*
 * Exercises MainActivity's voice loop. Clicking the microphone starts a speech recogniser and
 * swaps the button for the recognition view. The recogniser callbacks update the bubbles and the
 * status text, and handleCommand decides whether to reply by voice, listen again or stop.
 * Listening versus idle is judged only by which of those two views is visible. Reply audio plays
 * through a shadow MediaPlayer whose length comes from registered media info, so the main looper's
 * clock is advanced to reach completion.
 */
package com.dradetro.eononproai;

import static android.Manifest.permission.RECORD_AUDIO;
import static com.dradetro.eononproai.MainScreenActivationTest.shown;
import static com.dradetro.eononproai.MainScreenActivationTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.View;

import com.dradetro.eononproai.audio.AudioPlayer;
import com.dradetro.eononproai.audio.Callback;
import com.dradetro.eononproai.permission.PermissionHelper;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Jobs 3 and 4: the microphone, the recogniser's callbacks and handleCommand's replies. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenListeningTest {

    @Before
    public void recognitionAvailable() {
        ComponentName service = new ComponentName("com.google.android.tts", "com.google.Recognition");
        shadowOf(TestSupport.app().getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(TestSupport.app().getPackageManager())
                .addIntentFilterForService(service, new IntentFilter("android.speech.RecognitionService"));
    }

    private static MainActivity listening() {
        TestSupport.grant(RECORD_AUDIO);
        MainActivity a = TestSupport.mainActivity();
        a.findViewById(R.id.buttonMicrophone).performClick();
        assertListening(a);
        return a;
    }

    private static void assertListening(MainActivity a) {
        assertEquals(View.GONE, shown(a, R.id.buttonMicrophone));
        assertEquals(View.VISIBLE, shown(a, R.id.recognition_view));
    }

    private static void assertIdle(MainActivity a) {
        assertEquals(View.VISIBLE, shown(a, R.id.buttonMicrophone));
        assertEquals(View.GONE, shown(a, R.id.recognition_view));
    }

    private static SpeechRecognizer recognizer() {
        return ShadowSpeechRecognizer.getLatestSpeechRecognizer();
    }

    @Test
    public void microphoneAndRecognitionViewToggleListening() {
        MainActivity a = listening();
        SpeechRecognizer sr = recognizer();
        // The recogniser is asked for Vietnamese, read from the language extra of the last intent
        // it was given.
        assertEquals("vi", shadowOf(sr).getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));

        // A partial result appears in the result bubble with "..." appended: "mở nhạc" becomes "mở
        // nhạc...".
        Bundle partial = new Bundle();
        partial.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("mở nhạc")));
        shadowOf(sr).triggerOnPartialResults(partial);
        TestSupport.idle();
        assertEquals("mở nhạc...", text(a, R.id.bubbleTextviewResult));
        assertEquals(View.VISIBLE, shown(a, R.id.contentReply));

        // Tapping the recognition view both returns to idle and destroys the recogniser.
        a.findViewById(R.id.recognition_view).performClick();
        assertIdle(a);
        assertTrue(shadowOf(sr).isDestroyed());
    }

    @Test
    public void recogniserErrorsShowTheirTextsOrListenAgain() {
        // Indexed by error code, so texts[code] is the expected message for that code. Index 0 is
        // unused, and only codes 1, 2, 3, 4 and 9 are exercised in the loop.
        String[] texts = {null, "Kết nối mạng đang có vấn đề (timeout). Kiểm tra lại kết nối",
                "Kết nối mạng đang có vấn đề (erro). Kiểm tra lại kết nối", "Thiết bị ghi âm có vấn đề. Kiểm tra lại",
                "Máy chủ đang có vấn đề. Hãy thử lại sau một lúc nữa", null, null, null, null,
                "Không đủ quyền. Kiểm tra lại quyền ghi âm"};
        TestSupport.grant(RECORD_AUDIO);
        MainActivity a = TestSupport.mainActivity();
        // Each round starts listening first, because every one of these errors returns the screen
        // to idle. The same text must reach both the toast and textviewlisten.
        for (int code : new int[] {1, 2, 3, 4, 9}) {
            a.findViewById(R.id.buttonMicrophone).performClick();
            assertListening(a);
            shadowOf(recognizer()).triggerOnError(code);
            assertIdle(a);
            assertEquals(texts[code], ShadowToast.getTextOfLatestToast());
            assertEquals(texts[code], text(a, R.id.textviewlisten));
        }
        // No match (7) has no text: a new recogniser listens again.
        a.findViewById(R.id.buttonMicrophone).performClick();
        SpeechRecognizer before = recognizer();
        shadowOf(before).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        // assertNotSame shows that a fresh recogniser was created rather than the old one
        // restarted.
        assertNotSame(before, recognizer());
        assertListening(a);
    }

    @Test
    public void withoutRecordAudioToastAndRequest() {
        MainActivity a = TestSupport.mainActivity();
        // Without RECORD_AUDIO the click only toasts and requests the permission under
        // PermissionHelper.REQUEST_RECORD_AUDIO. No recogniser is ever created, and the screen
        // stays idle.
        a.findViewById(R.id.buttonMicrophone).performClick();
        assertEquals("Bạn chưa cấp phép quyền ghi âm.", ShadowToast.getTextOfLatestToast());
        assertEquals(RECORD_AUDIO, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(PermissionHelper.REQUEST_RECORD_AUDIO, shadowOf(a).getLastRequestedPermission().requestCode);
        assertNull(recognizer());
        assertIdle(a);
    }

    @Test
    public void silenceTimerStopsListeningAfterTwelveSeconds() {
        // The timeout setting is written to app_settings before listening() so it is already
        // stored when listening begins.
        TestSupport.app().getSharedPreferences("app_settings", 0).edit().putBoolean("speech_timeout", true).commit();
        MainActivity a = listening();
        // Eleven seconds is still inside the limit; two more, thirteen in all, passes twelve and
        // returns the screen to idle.
        ShadowLooper.idleMainLooper(11, java.util.concurrent.TimeUnit.SECONDS);
        assertListening(a);
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertIdle(a);
    }

    @Test
    public void codesHandledApart() {
        MainActivity a = listening();
        // Code 4 shows the fixed action text with no reply audio, leaving mediaPlayer null, and
        // keeps listening.
        a.handleCommand(4, true);
        assertEquals("Lệnh được thi hành...", text(a, R.id.bubbleTextviewAction));
        assertEquals(View.VISIBLE, shown(a, R.id.contentAction));
        assertNull(a.mediaPlayer);
        assertListening(a);

        a.handleCommand(9, true); // listens again: the bubbles are put away
        assertEquals(View.GONE, shown(a, R.id.contentAction));
        assertListening(a);

        a.handleCommand(12, true); // no permission: the text only, no voice, no listening
        assertEquals("Xin lỗi. Bạn chưa cấp quyền cho chức năng này.", text(a, R.id.bubbleTextviewAction));
        assertEquals(View.VISIBLE, shown(a, R.id.contentAction));
        assertNull(a.mediaPlayer);

        // Code 6 stops listening and empties the action bubble.
        a.handleCommand(6, true);
        assertIdle(a);
        assertEquals("", text(a, R.id.bubbleTextviewAction));

        // A fresh listening activity is needed because code 6 already left the previous one idle;
        // code 13 then stops and destroys the recogniser.
        a = listening();
        a.handleCommand(13, true);
        assertIdle(a);
        assertTrue(shadowOf(recognizer()).isDestroyed());
    }

    @Test
    public void replyIsPlayedBeforeListeningResumes() {
        MainActivity a = listening();
        // The reply file sits in the app's external files directory. Registering 800 ms of media
        // info for that path lets the shadow player prepare and complete it.
        File reply = new File(a.getExternalFilesDir(null), "notunderstand_n.mp3");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(reply.getPath()), new ShadowMediaPlayer.MediaInfo(800, 0));

        // Code 7 shows the not-understood text, writes the reply file (its length must be above
        // zero) and starts playing it.
        a.handleCommand(7, true);
        assertEquals("Xin lỗi. Tôi không hiểu lệnh.", text(a, R.id.bubbleTextviewAction));
        assertEquals(View.VISIBLE, shown(a, R.id.contentAction));
        assertTrue(reply.length() > 0);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(a.mediaPlayer).getState());

        // One second passes the 800 ms length, so the completion listener fires and listening
        // resumes.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // Completed: startListening reset the player and put the bubbles away.
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(a.mediaPlayer).getState());
        assertEquals(View.GONE, shown(a, R.id.contentAction));
        assertListening(a);

        // A one-element array lets the anonymous callback count calls, since captured locals must
        // be effectively final.
        int[] runs = {0};
        new AudioPlayer(a).play(true, "notunderstand_n.mp3", "", new Callback() {
            @Override
            public void onResult(String action) {
                runs[0]++;
            }
        });
        shadowOf(a.mediaPlayer).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals(1, runs[0]);  // a player error ends the reply once, with no completion after it
    }
}
