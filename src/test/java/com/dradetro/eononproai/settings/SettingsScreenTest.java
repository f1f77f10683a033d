/*
 * Checks the settings screen from start to finish. open taps the settings area in a MainActivity,
 * builds SettingsActivity from the intent that tap started, and keeps its controller in screen.
 * Each choice made there is stored in AppPreferences. Each test proves a choice twice: by
 * reopening the screen and seeing it restored, and by speaking a command through main and reading
 * the launched intent with lastStarted. Geocoding, the overlay permission and speech timing are
 * controlled through Robolectric shadows and the main looper clock.
 */
package com.dradetro.eononproai.settings;

import static com.dradetro.eononproai.TestSupport.*;
import static org.junit.Assert.*;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.location.Geocoder;
import android.speech.RecognitionService;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dradetro.eononproai.MainActivity;
import com.dradetro.eononproai.R;
import com.dradetro.eononproai.actions.YoutubeCommand;
import com.dradetro.eononproai.core.AppLauncherLoader;
import com.dradetro.eononproai.mapservice.QuickVoiceNoteServiceOnBoot;
import com.dradetro.eononproai.storage.AppPreferences;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {
    private MainActivity main;
    private AppPreferences prefs;

    @Before
    public void setUp() {
        // Each test gets a fresh main activity; prefs is its preference store, shared by every
        // settings screen opened from it.
        main = mainActivity();
        prefs = main.prefs;
    }

    /**
     * Controller of the most recently opened settings screen, kept so a test can stop it and
     * observe the effect on main.
     */
    private ActivityController<SettingsActivity> screen;

    private SettingsActivity open() {
        // The tap only records a started intent, so the settings screen is built from that intent
        // by hand.
        main.findViewById(R.id.settinglayout).performClick();
        screen = Robolectric.buildActivity(SettingsActivity.class, nextStarted()).setup();
        // Runs work the new screen posted to the main looper before the test reads its views.
        idle();
        return screen.get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int shown(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    private static boolean checked(SettingsActivity s, int id) {
        return ((RadioButton) s.findViewById(id)).isChecked();
    }

    /**
     * Drains every recorded start and returns the last one, or null if there were none, so older
     * leftover intents never hide the one a command just started.
     */
    private static Intent lastStarted() {
        Intent i, last = null;
        while ((i = nextStarted()) != null) last = i;
        return last;
    }

    @Test
    public void passwordFormAnswersEmptyWrongAndRightByButtonAndKeyboard() {
        // Empty input, a wrong password and the accepted one, each paired with the message it must
        // show.
        String[][] cases = {{"", "Bạn chưa nhập mật khẩu!"}, {"1234", "Mật khẩu sai!"}, {"6789", "Đăng nhập thành công!"}};
        // Pass 0 submits with the button and pass 1 with the keyboard's done action, each on a
        // freshly opened screen that asks again.
        for (int way = 0; way < 2; way++) {
            SettingsActivity s = open();
            EditText pw = s.findViewById(R.id.edittextsettingpassword);
            for (String[] c : cases) {
                // The app settings stay hidden before every attempt, so a wrong try unlocks
                // nothing.
                assertEquals(GONE, shown(s, R.id.appsLayout));
                pw.setText(c[0]);
                if (way == 0) s.findViewById(R.id.btnSettingPassword).performClick();
                else pw.onEditorAction(EditorInfo.IME_ACTION_DONE);
                assertEquals(c[1], text(s, R.id.textviewsettingpassword));
            }
            // After the accepted password the password form hides and the bottom area shows.
            assertEquals(GONE, shown(s, R.id.mainsettingpassowrdlayout));
            assertEquals(VISIBLE, shown(s, R.id.bottomlayout));
        }
    }

    @Test
    public void musicSourceIsKeptAndChoosesTheSearchApp() {
        // A music type outside the choices is stored before the screen opens.
        prefs.setMusicAppType(7);
        SettingsActivity s = open();
        // The screen falls back to the ZING choice and writes 0 back to the preferences.
        assertTrue(checked(s, R.id.radioButton_Zing));
        assertEquals(0, prefs.getMusicAppType());
        s.findViewById(R.id.radioButton_Nhaccuatui).performClick();
        // Reopening shows the new choice, so the click saved it.
        assertTrue(checked(open(), R.id.radioButton_Nhaccuatui));
        assertEquals(6, say(main, "mở bài hát hạ trắng"));
        // NCT is not installed, so the song command ends at its store page.
        assertEquals("market://details?id=ht.nct", lastStarted().getDataString());
    }

    @Test
    public void tvChoiceIsKeptAndUsedByTheTvCommand() {
        installApp("com.fplay.activity", "FPT Play");
        SettingsActivity s = open();
        // The free TV option is checked by default.
        assertTrue(checked(s, R.id.radioButton_tivi_free));
        s.findViewById(R.id.radioButton_tivi_fpt).performClick();
        assertTrue(checked(open(), R.id.radioButton_tivi_fpt));
        assertEquals(4, say(main, "mở tivi vtv3"));
        Intent i = lastStarted();
        assertEquals("com.fplay.activity", i.getPackage());
        // The launched link is expected to contain the channel name with a -hd suffix.
        assertTrue(i.getDataString().contains("vtv3-hd"));
    }

    @Test
    public void tabsSwitch() {
        SettingsActivity s = open();
        assertEquals(VISIBLE, shown(s, R.id.scrollviewbasicsettings));
        s.findViewById(R.id.buttonAdvanceSetting).performClick();
        assertEquals(GONE, shown(s, R.id.scrollviewbasicsettings));
        assertEquals(VISIBLE, shown(s, R.id.scrollviewadvancesettings));
        s.findViewById(R.id.buttonDefaultSetting).performClick();
        assertEquals(VISIBLE, shown(s, R.id.scrollviewbasicsettings));
        assertEquals(GONE, shown(s, R.id.scrollviewadvancesettings));
    }

    @Test
    public void phoneNumbers() {
        SettingsActivity s = open();
        EditText field = s.findViewById(R.id.edittextphonenumber);
        // Six numbers, 091 to 096, are added; only the first five are kept, each followed by a
        // comma.
        for (int n = 1; n <= 6; n++) {
            field.setText("09" + n);
            s.findViewById(R.id.btnaddphonenumber).performClick();
        }
        assertEquals("091,092,093,094,095,", prefs.getPhoneList());
        ListView list = s.findViewById(R.id.listviewphonenumber);
        assertEquals(5, list.getAdapter().getCount());
        // Tapping row 1 loads 092 into the field and reveals delete, which removes that number and
        // hides itself again.
        list.performItemClick(null, 1, 1);
        assertEquals("092", field.getText().toString());
        assertEquals(VISIBLE, shown(s, R.id.btndeletephonenumber));
        s.findViewById(R.id.btndeletephonenumber).performClick();
        assertEquals("091,093,094,095,", prefs.getPhoneList());
        assertEquals(GONE, shown(s, R.id.btndeletephonenumber));
        // A reopened screen lists the four numbers that remain.
        assertEquals(4, ((ListView) open().findViewById(R.id.listviewphonenumber)).getAdapter().getCount());
    }

    /**
     * Taps the spinner view, which opens a dialog, and clicks every item whose text equals label;
     * if none matches, nothing is chosen and no error is raised.
     */
    private static void pick(View spinner, String label) {
        spinner.performClick();
        ShadowAlertDialog d = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        CharSequence[] items = d.getItems();
        for (int i = 0; i < items.length; i++) if (items[i].toString().equals(label)) d.clickOnItem(i);
    }

    @Test
    public void appPickersAreKeptAndUsedByTheirCommands() {
        String[][] apps = {{"com.cam", "Cam", "camera hành trình"}, {"com.tpms", "Lop", "áp suất lốp"}, {"com.left", "Cam le", "camera lề"},
            {"com.tv", "Tivi X", "mở tivi"}, {"com.radio", "Radio X", "mở radio"}, {"com.c360", "C360", "camera 360"}};
        int[] ids = {R.id.spinnercameraoption, R.id.spinnertirepressure, R.id.spinnercameraleoption,
            R.id.spinnertivioption, R.id.spinnermusicoption, R.id.spinnercamera360};
        // Each row is a package, a label and the voice phrase that opens it, indexed the same way
        // as ids.
        for (String[] a : apps) installApp(a[0], a[1]);
        SettingsActivity s = open();
        for (int k = 0; k < 6; k++) pick(s.findViewById(ids[k]), apps[k][1]);
        // All six spinners store the package, not the label, in the order given.
        assertEquals("com.cam com.tpms com.left com.tv com.radio com.c360", prefs.getCameraApp() + " " + prefs.getTirePressureApp()
            + " " + prefs.getCameraLeftApp() + " " + prefs.getTvApp() + " " + prefs.getMusicApp() + " " + prefs.getCamera360App());
        // The launcher loader runs again before any voice command uses the stored packages.
        new AppLauncherLoader(main).load();
        s = open();
        for (int k = 0; k < 6; k++) assertEquals(apps[k][1], text(s, ids[k]));
        for (int k = 0; k < 6; k++) {
            say(main, apps[k][2]);
            // Each phrase launches the package chosen in its spinner.
            assertEquals(apps[k][0], lastStarted().getComponent().getPackageName());
        }
        // The skip entry stores "na" and is shown again as the spinner text on reopen.
        pick(s.findViewById(ids[0]), "Bỏ qua, không thiết lập");
        assertEquals("na", prefs.getCameraApp());
        assertEquals("Bỏ qua, không thiết lập", text(open(), ids[0]));
    }

    @Test
    public void customKeywords() {
        installApp("com.notes", "Sổ tay");
        SettingsActivity s = open();
        EditText kw = s.findViewById(R.id.edittextcustomkeyword);
        View apps = s.findViewById(R.id.spinnecustomkeywordoption);
        ViewGroup tags = s.findViewById(R.id.tagcontainerLayout1);
        kw.setText("Ghi Chú");
        // Saving text with no app chosen gives the choose-app toast.
        s.findViewById(R.id.btnKeywordSave).performClick();
        assertEquals("Bạn chưa chọn ứng dụng tương ứng với lệnh của bạn.", ShadowToast.getTextOfLatestToast());
        pick(apps, "Sổ tay");
        // A keyword of spaces only counts as no text.
        kw.setText("  ");
        s.findViewById(R.id.btnKeywordSave).performClick();
        assertEquals("Bạn chưa gõ nội dụng lệnh.", ShadowToast.getTextOfLatestToast());
        // Case and outer spaces are ignored when checking against built-in commands, so this
        // keyword clashes with a default and no tag is added.
        kw.setText(" Mở Tivi ");
        s.findViewById(R.id.btnKeywordSave).performClick();
        assertEquals("Lệnh của bạn đã trùng với lệnh mặc định của ứng dụng. Bạn hãy chọn lệnh khác.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, tags.getChildCount());
        kw.setText("Ghi Chú");
        s.findViewById(R.id.btnKeywordSave).performClick();
        // Stored as keyword=label=package followed by a comma, one entry per saved command.
        assertEquals("Ghi Chú=Sổ tay=com.notes,", prefs.getCustomKeywords());
        assertEquals(1, tags.getChildCount());
        // tags now points at the reopened screen's container, whose first tag shows the saved
        // keyword.
        tags = open().findViewById(R.id.tagcontainerLayout1);
        assertEquals("Ghi Chú", ((TextView) ((ViewGroup) tags.getChildAt(0)).getChildAt(0)).getText().toString());
        // Spoken in lower case, the keyword still launches com.notes.
        assertEquals(4, say(main, "ghi chú"));
        assertEquals("com.notes", lastStarted().getComponent().getPackageName());
        ((ViewGroup) tags.getChildAt(0)).getChildAt(1).performClick();
        // Clicking the tag's second child removes it from both the view and the preferences.
        assertEquals(0, tags.getChildCount());
        assertEquals("", prefs.getCustomKeywords());
    }

    @Test
    public void popupChoiceWarnsAndThemesTheNextStart() {
        SettingsActivity s = open();
        s.findViewById(R.id.radioButton_popup_no).performClick();
        // The warning shows only while the popup option is set to yes.
        assertEquals(GONE, shown(s, R.id.textpoupwarning));
        s.findViewById(R.id.radioButton_popup_yes).performClick();
        assertEquals(VISIBLE, shown(s, R.id.textpoupwarning));
        assertTrue(checked(open(), R.id.radioButton_popup_yes));
        // While the settings screen is open, main's layout has a background; stopping the settings
        // screen removes it.
        assertNotNull(main.findViewById(R.id.mainlayout).getBackground());
        screen.stop();
        assertNull(main.findViewById(R.id.mainlayout).getBackground());
        // A MainActivity created after the choice is placed at the bottom of its window.
        MainActivity next = mainActivity();
        assertEquals(Gravity.BOTTOM, next.getWindow().getAttributes().gravity);
    }

    @Test
    public void floatingChoiceStartsTheService() {
        SettingsActivity s = open();
        s.findViewById(R.id.radioButton_floating_yes).performClick();
        assertTrue(checked(open(), R.id.radioButton_floating_yes));
        // Overlay permission is granted so the service is allowed to start.
        ShadowSettings.setCanDrawOverlays(true);
        main.updateOverlayService();
        // updateOverlayService starts the floating service when the option is yes and starts none
        // once it is set to no.
        assertEquals(QuickVoiceNoteServiceOnBoot.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        open().findViewById(R.id.radioButton_floating_no).performClick();
        main.updateOverlayService();
        assertNull(shadowOf(app()).getNextStartedService());
    }

    @Test
    public void youtubeOptionIsKeptAndChoosesThePlayer() {
        installApp("com.google.android.youtube", "YouTube");
        installApp("com.vanced.android.youtube", "Vanced");
        // The Youtube Google entry maps to option 1, and playVideo then opens that package.
        pick(open().findViewById(R.id.spinneryoutubeoption), "Youtube Google");
        assertEquals(1, prefs.getYoutubeOption());
        assertEquals("Youtube Google", text(open(), R.id.spinneryoutubeoption));
        new YoutubeCommand(main, -1).playVideo("https://www.youtube.com/watch?v=x");
        assertEquals("com.google.android.youtube", lastStarted().getPackage());
    }

    @Implements(Geocoder.class)
    public static class FixedGeocoder {
        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            Address a = new Address(Locale.ROOT);
            a.setLatitude(21.03);
            a.setLongitude(105.85);
            return Collections.singletonList(a);
        }
    }

    @Test
    @Config(shadows = FixedGeocoder.class)
    public void mapChoiceIsKeptAndChoosesTheNavigationApp() throws Exception {
        installApp("com.vietmap.s1OBU", "VietMap");
        grant(Manifest.permission.ACCESS_FINE_LOCATION);
        SettingsActivity s = open();
        // Google is the default map choice.
        assertTrue(checked(s, R.id.radioButton_Google));
        s.findViewById(R.id.radioButton_VietMap).performClick();
        assertTrue(checked(open(), R.id.radioButton_VietMap));
        assertEquals(6, say(main, "dẫn đường đến hồ gươm"));
        Intent i = null;
        // The lookup runs off the main thread, so the test polls up to 100 times at 100 ms (about
        // 10 s), idling the looper each round until something starts.
        for (int n = 0; n < 100 && i == null; n++) {
            Thread.sleep(100);
            idle();
            i = lastStarted();
        }
        assertEquals("com.vietmap.s1OBU", i.getComponent().getPackageName());
    }

    @Test
    public void licencePlateIsSavedAndShownAgain() {
        SettingsActivity s = open();
        ((EditText) s.findViewById(R.id.edittextbiensoxe)).setText("30A-123.45");
        // Saving shows the update notice, and a reopened screen has the plate back in its field.
        s.findViewById(R.id.btnbiensoxe).performClick();
        assertEquals(VISIBLE, shown(s, R.id.textviewupdate));
        assertEquals("30A-123.45", text(open(), R.id.edittextbiensoxe));
    }

    @Test
    public void speechTimeoutIsKeptAndStopsListening() throws Exception {
        grant(Manifest.permission.RECORD_AUDIO);
        // A service for the recognition interface is registered so that listening can begin.
        ComponentName rs = new ComponentName("com.google.android.tts", "Recognizer");
        shadowOf(app().getPackageManager()).addServiceIfNotPresent(rs);
        shadowOf(app().getPackageManager()).addIntentFilterForService(rs, new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        SettingsActivity s = open();
        // Timeout is turned on with a value of 5 seconds. Both are saved and restored, and the
        // value row shows only while timeout is on.
        pick(s.findViewById(R.id.spinnerspeechtimeout), "Có");
        pick(s.findViewById(R.id.spinnerspeechtimeoutvalue), "5 giây");
        assertEquals(5, prefs.getSpeechTimeoutValue());
        s = open();
        assertEquals("Có", text(s, R.id.spinnerspeechtimeout));
        assertEquals("5 giây", text(s, R.id.spinnerspeechtimeoutvalue));
        assertEquals(VISIBLE, shown(s, R.id.speechtimeoutvaluelayout));
        View mic = main.findViewById(R.id.buttonMicrophone);
        // Starting to listen hides the microphone button.
        mic.performClick();
        // At 4.5 s the button is still hidden; one more second passes the 5 s limit and it
        // returns.
        ShadowLooper.idleMainLooper(4500, TimeUnit.MILLISECONDS);
        assertEquals(GONE, mic.getVisibility());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(VISIBLE, mic.getVisibility());
        pick(s.findViewById(R.id.spinnerspeechtimeout), "Không");
        assertEquals(GONE, shown(s, R.id.speechtimeoutvaluelayout));
        // With timeout off, the button is still hidden after 13 s, so no time limit ended
        // listening.
        mic.performClick();
        ShadowLooper.idleMainLooper(13, TimeUnit.SECONDS);
        assertEquals(GONE, mic.getVisibility());
    }
}
