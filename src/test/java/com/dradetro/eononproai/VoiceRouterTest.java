/*
 * Drives CommandRouter end to end from spoken Vietnamese phrases. Each test builds the main screen
 * with chosen fake apps and says phrases through hear or say. It checks the returned code together
 * with the started intent, the action bubble, the stream volume, the screen brightness or a
 * dialog. The codes seen here include 4 when a command ran, 5 when its app is missing, 9 for sound
 * and screen changes, 11 for values out of range, 12 for a missing permission and 1 for
 * unrecognised text.
 */
package com.dradetro.eononproai;

import static com.dradetro.eononproai.TestSupport.*;
import static com.dradetro.eononproai.VoiceKit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Process;
import android.provider.Settings;
import android.speech.RecognitionService;
import android.view.View;

import com.dradetro.eononproai.core.CommandRouter;
import com.dradetro.eononproai.settings.WebviewActivity;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Families 11-13 and 20-22 of JOBS.md, and the rules the router rests on. */
@RunWith(RobolectricTestRunner.class)
public class VoiceRouterTest {
    /**
     * The bubble text shown after a command is carried out.
     */
    private static final String DONE = "Lệnh được thi hành...";
    private static final String CHROME = "com.android.chrome";
    /**
     * Prefix of the store link that opens when a needed app is not installed.
     */
    private static final String MARKET = "market://details?id=";

    @Test
    public void openAppByNameAndDsp() {
        MainActivity a = screen("vn.saomai.cam", "Camera Sao Mai", "com.dsp.eq", "DSP Equalizer");
        // The spoken name matches the installed label regardless of case, and it matches with or
        // without the leading "Mở".
        hear(a, "Mở ứng dụng camera sao mai", 4, "vn.saomai.cam");
        assertEquals(DONE, bubble(a));
        hear(a, "ứng dụng Camera Sao Mai", 4, "vn.saomai.cam");
        hear(a, "chỉnh âm thanh", 4, "com.dsp.eq");
        // An app name with no installed match, and "mở ứng dụng" with no name at all, both give 5
        // and start nothing.
        hear(a, "mở ứng dụng bản đồ", 5, "");
        hear(a, "mở ứng dụng", 5, "");
        assertEquals("Xin lỗi. Không tìm thấy ứng dụng bạn cần.", bubble(a));
    }

    @Test
    public void webPages() {
        MainActivity a = screen(CHROME, "Chrome", "speak.bonbon.kinkin.vietso", "Vietso");
        // With the browser installed, a lottery page goes to it by package and returns 6. "giá
        // vàng hôm nay" instead opens the in-app WebviewActivity with url and title extras and
        // returns 4.
        hear(a, "xổ số miền bắc", 6, CHROME + " https://www.kqxs.vn/mien-bac");
        hear(a, "kết quả xổ số miền trung", 6, CHROME + " https://www.kqxs.vn/mien-trung");
        assertEquals(4, say(a, "giá vàng hôm nay"));
        Intent web = nextStarted();
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://tygiadola.net/giavang/gia-vang-hom-nay", web.getStringExtra("url"));
        assertEquals("Thông tin giá vàng", web.getStringExtra("title"));
        assertEquals(DONE, bubble(a));
        hear(a, "tỷ giá ngoại tệ", 4, CHROME + " https://tygiadola.net/giavang/gia-vang-hom-nay");
        hear(a, "lịch thi đấu bóng đá", 4, CHROME + " https://thethao247.vn/widgets/lich-thi-dau");
        // Each phrase starts the lottery app through its package name used as the action, with TK,
        // DD or VLOT in the type extra.
        String[][] lottery = {{"thống kê xổ số", "TK"}, {"dự đoán xổ số", "DD"}, {"dự đoán vietlott", "VLOT"}};
        for (String[] it : lottery) {
            assertEquals(it[0], 4, say(a, it[0]));
            Intent app = nextStarted();
            assertEquals("speak.bonbon.kinkin.vietso", app.getAction());
            assertEquals(it[1], app.getStringExtra("type"));
        }
    }

    @Test
    public void webPagesWithoutTheAppPromptInstall() {
        MainActivity a = screen();
        List<String> shown = bubbleHistory(a);
        // With neither the browser nor the lottery app installed, the store page for the missing
        // package opens instead, and the not-found message has been shown along the way.
        hear(a, "xổ số miền nam", 6, MARKET + CHROME);
        hear(a, "dự đoán kết quả vietlott", 6, MARKET + "speak.bonbon.kinkin.vietso");
        assertTrue(shown.contains("Xin lỗi. Không tìm thấy ứng dụng bạn cần."));
    }

    @Test
    public void voiceGuideShowsAndItsButtonResumesListening() {
        MainActivity a = screen();
        // Listening needs RECORD_AUDIO and a service that answers
        // RecognitionService.SERVICE_INTERFACE. Both are faked here so that the mic button can
        // start a session.
        grant(android.Manifest.permission.RECORD_AUDIO);
        ComponentName recogniser = new ComponentName("com.google.android.tts", "x.Recogniser");
        shadowOf(app().getPackageManager()).addServiceIfNotPresent(recogniser);
        shadowOf(app().getPackageManager()).addIntentFilterForService(recogniser,
                new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        a.prefs.setSpeechTimeoutEnabled(true);
        View mic = a.findViewById(R.id.buttonMicrophone);
        mic.performClick();
        assertEquals(View.GONE, mic.getVisibility());
        // Nothing said: the silence timer ends the session, the recogniser stays.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
        assertEquals(View.VISIBLE, mic.getVisibility());

        assertEquals(4, say(a, "hướng dẫn"));
        assertEquals(DONE, bubble(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.contentAction).getVisibility());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Trợ lý ảo đắc lực cho lái xe", shadowOf(dialog).getTitle().toString());
        // The positive button closes the guide and starts listening again, so the mic hides and
        // recognition_view shows.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(View.GONE, mic.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.recognition_view).getVisibility());
    }

    @Test
    public void tvCamerasTpmsFinesAndRadio() {
        MainActivity a = screen("com.fplay.activity", "FPT Play", "com.syu.fourcamera2", "Camera", "com.fvsm.camera", "DVR",
                "com.pve.xy360view", "360", "vn.side.cam", "Side", "com.tpms3", "TPMS", "life.kgo.product", "Phạt nguội",
                "net.tngaicity.worldradio", "Radio");
        a.prefs.setTvPackage("com.fplay.activity");
        // With the TV package chosen, a channel such as vtv1 becomes its -hd live link sent to
        // WelcomeActivity. "mở tivi" with no channel just opens the app.
        assertEquals(4, say(a, "mở kênh vtv1"));
        Intent tv = nextStarted();
        assertEquals("fptplay://fptplay.vn/xem-truyen-hinh/vtv1-hd?type=livetv&id=vtv1-hd", tv.getDataString());
        assertEquals("com.fplay.activity.ui.welcome.WelcomeActivity", tv.getComponent().getClassName());
        hear(a, "tivi vtv7", 4, "com.fplay.activity fptplay://fptplay.vn/xem-truyen-hinh/vtv7-hd?type=livetv&id=vtv7-hd");
        hear(a, "mở tivi", 4, "com.fplay.activity");

        hear(a, "camera hành trình", 4, "com.fvsm.camera");
        hear(a, "mở camera 360", 4, "com.pve.xy360view");
        a.prefs.setCameraLeftApp("vn.side.cam");
        hear(a, "cam lề", 4, "vn.side.cam");
        // In this order the four directions map to camera extras 1 to 4 on the four-camera
        // package.
        String[] cams = {"camera trước", "mở cam sau", "camera trái", "cam phải"};
        for (int i = 0; i < cams.length; i++) {
            assertEquals(cams[i], 4, say(a, cams[i]));
            Intent four = nextStarted();
            assertEquals("com.syu.fourcamera2", four.getPackage());
            assertEquals(i + 1, four.getIntExtra("camera", 0));
        }
        hear(a, "kiểm tra áp suất lốp", 4, "com.tpms3");
        hear(a, "thông tin áp suất lốp", 4, "com.tpms3");
        hear(a, "tra cứu phạt nguội", 4, "life.kgo.product");

        hear(a, "mở radio", 5, "");  // no radio app chosen in Settings
        // With the music app set to "na", the station name is passed to the radio package in its
        // query extra.
        a.prefs.setMusicApp("na");
        assertEquals(4, say(a, "mở đài vov giao thông"));
        Intent radio = nextStarted();
        assertEquals("net.tngaicity.worldradio", radio.getPackage());
        assertEquals("vov giao thông", radio.getStringExtra("query"));
        assertEquals(DONE, bubble(a));
    }

    @Test
    public void missingCameraAndTvApps() {
        MainActivity a = screen();
        // With no apps installed, the dash-camera and tyre-pressure requests give 5, the front
        // camera gives 0 and the 360 camera gives 3. None of them starts anything.
        hear(a, "camera hành trình", 5, "");
        hear(a, "camera trước", 0, "");
        hear(a, "camera 360", 3, "");
        hear(a, "áp suất lốp", 5, "");
        a.prefs.setTvPackage("com.fplay.activity");
        // A TV package that is chosen but not installed opens its store page and leaves the bubble
        // empty. "na" gives 2 instead.
        hear(a, "tivi vtv3", 6, MARKET + "com.fplay.activity");
        assertEquals("", bubble(a));
        a.prefs.setTvPackage("na");  // "Ứng dụng mặc định" without the free TV app
        hear(a, "mở kênh vtv1", 2, "");
    }

    @Test
    public void soundAndScreen() {
        MainActivity a = screen();
        AudioManager audio = a.getSystemService(AudioManager.class);
        int music = AudioManager.STREAM_MUSIC;
        audio.setStreamVolume(music, 7, 0);
        // Muting keeps the current volume of 7 and sets the stream to 0; unmuting restores the 7.
        hear(a, "tắt tiếng", 9, "");
        assertEquals(0, audio.getStreamVolume(music));
        hear(a, "mở loa", 9, "");
        assertEquals(7, audio.getStreamVolume(music));
        hear(a, "tắt nhạc", 9, "");
        hear(a, "tắt loa", 9, "");  // a second mute keeps the saved volume
        hear(a, "mở tiếng", 9, "");
        assertEquals(7, audio.getStreamVolume(music));
        hear(a, "âm lượng 40", 9, "");
        // A percentage becomes stream steps as max / 100 * 40 in float, then cut to int. For
        // example, a maximum of 15 gives 15 / 100 * 40 = 6.0, so 6.
        assertEquals((int) ((float) audio.getStreamMaxVolume(music) / 100 * 40), audio.getStreamVolume(music));
        // A value over 100, a word instead of a number and a negative brightness all give 11.
        hear(a, "âm lượng 150", 11, "");
        assertEquals("Xin lỗi. Độ lớn cần nằm trong khoảng 0 và 100.", bubble(a));
        hear(a, "âm lượng to", 11, "");
        hear(a, "độ sáng -5", 11, "");

        // First time: the write-settings page, code 12.
        AppOpsManager ops = a.getSystemService(AppOpsManager.class);
        // Write-settings is marked as denied through AppOps, so brightness opens the manage page
        // for this package instead. Switching the mode to allowed below lets the same phrase
        // succeed.
        shadowOf(ops).setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), a.getPackageName(), AppOpsManager.MODE_ERRORED);
        assertEquals(12, say(a, "độ sáng màn hình 80"));
        Intent page = nextStarted();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, page.getAction());
        assertEquals("package:" + a.getPackageName(), page.getDataString());
        assertEquals("Xin lỗi. Bạn chưa cấp quyền cho chức năng này.", bubble(a));
        shadowOf(ops).setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), a.getPackageName(), AppOpsManager.MODE_ALLOWED);
        hear(a, "độ sáng màn hình 80", 9, "");
        // The brightness is 80 percent of a 0 to 255 range: 255 * 80 / 100 = 204.
        assertEquals(204, Settings.System.getInt(a.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
    }

    @Test
    public void customPhraseLaunchesItsApp() {
        MainActivity a = screen("vn.vetc", "VETC", "vn.other", "Other");
        // Entries are phrase=label=package separated by commas, and a trailing comma is accepted.
        // Matching ignores case and surrounding spaces.
        a.prefs.setCustomKeywords("trạm thu phí=VETC=vn.vetc,mở ví=Other=vn.other,");
        hear(a, "Trạm thu phí", 4, "vn.vetc");
        hear(a, " mở ví ", 4, "vn.other");  // before the built-in "mở" (open an app named "ví")
        // Only the whole phrase counts; more words go to the built-in table.
        hear(a, "mở ví điện tử", 5, "");
    }

    @Test
    public void twoCommandsJoinedByVa() {
        MainActivity a = screen("com.fvsm.camera", "DVR", "com.tpms3", "TPMS");
        // Without the server switch only the longest single match runs.
        hear(a, "camera hành trình và áp suất lốp", 4, "com.fvsm.camera");
        assertEquals("", started());
        // pendingText "1" lets two commands joined by "và" both run. Both apps start in the order
        // spoken and the screen then finishes.
        a.pendingText = "1";
        // routeInput is called directly rather than through say, so both starts come from routing
        // itself, without handleCommand.
        assertEquals(4, new CommandRouter(a).routeInput("camera hành trình và áp suất lốp"));
        List<Intent> both = startedInOrder();
        assertEquals("com.fvsm.camera", both.get(0).getPackage());
        assertEquals("com.tpms3", both.get(1).getPackage());
        assertTrue(a.isFinishing());
        // A half that is no command: the single match again.
        MainActivity b = screen();
        b.pendingText = "1";
        hear(b, "camera hành trình và xin chào", 4, "com.fvsm.camera");
        assertEquals("", started());
    }

    @Test
    public void longestLabelWinsAndUnknownInput() {
        MainActivity a = screen("com.syu.fourcamera2", "Bốn camera");
        // commandActions must be ordered by label length, longest first, so that a longer phrase
        // is tried before any shorter one it contains.
        for (int i = 1; i < a.commandActions.size(); i++) {
            assertTrue(a.commandActions.get(i - 1).getLabel().length()
                    >= a.commandActions.get(i).getLabel().length());
        }
        // "mở camera trước" (22), not "mở" (0: open an app called "camera trước").
        assertEquals(4, say(a, "mở camera trước"));
        assertEquals(1, nextStarted().getIntExtra("camera", 0));
        // "mở ứng dụng" before "mở": the name looked up is "bốn camera".
        hear(a, "mở ứng dụng bốn camera", 4, "com.syu.fourcamera2");
        hear(a, "xin chào", 1, "");
        assertEquals("Xin lỗi. Lệnh không đúng.", bubble(a));
        // Input of blanks only routes to 0.
        assertEquals(0, new CommandRouter(a).routeInput("   "));
    }

    @Test
    public void placeWordOpensGoogleMapsSearch() {
        MainActivity a = screen();
        // A place search without the maps package opens its store page. Once that package is
        // installed, the place becomes a geo:0,0?q= search, and "tôi đói quá" is searched as "quán
        // cơm".
        hear(a, "tìm ngân hàng", 6, MARKET + "com.google.android.apps.maps");
        installApp("com.google.android.apps.maps", "Maps");
        hear(a, "cây xăng gần đây", 4, "com.google.android.apps.maps geo:0,0?q=cây xăng");
        hear(a, "tôi đói quá", 4, "com.google.android.apps.maps geo:0,0?q=quán cơm");
    }
}
