/*
 * Checks that UpdateChecker, whether started from the main screen or from the settings screen,
 * always ends in a refusal. A refusal means the stored licence is cleared and flagged for
 * activation, and no dialog or activity is offered. Each test builds the main screen through
 * TestSupport and calls the checker. It then drains the main looper with TestSupport.idle so that
 * posted results land. Only after that does it read back the preferences and the started intents.
 */
package com.dradetro.eononproai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.EditText;

import com.dradetro.eononproai.actions.UpdateChecker;
import com.dradetro.eononproai.settings.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 10: UpdateChecker ends in its refusals and never offers an update it did not read. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenUpdateCheckTest {

    /**
     * A cleared licence must show all three marks together: activation_required set in the
     * app_settings file, an empty activation key read through prefs, and isFlagTrue false.
     */
    private static void assertLicenceCleared(MainActivity a) {
        SharedPreferences stored = a.getSharedPreferences("app_settings", 0);
        assertTrue(stored.getBoolean("activation_required", false));
        assertEquals("", a.prefs.getActivationKey());
        assertFalse(a.prefs.isFlagTrue());
    }

    /**
     * A null latest dialog and no unread started intent together mean that no update prompt
     * appeared and no download or install screen was started.
     */
    private static void assertNothingOffered() {
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(TestSupport.nextStarted());
    }

    @Test
    public void startCheckRunsOnceAndRefuses() {
        MainActivity a = TestSupport.mainActivity();
        new UpdateChecker(a, true).startCheck("a1b2c3");
        TestSupport.idle();
        assertTrue(a.pendingStart);
        assertLicenceCleared(a);
        assertNothingOffered();

        // The flag is reset by hand so that the second startCheck can be seen to leave it alone.
        // Had that checker run its refusal again, the flag would read true at the final assert.
        a.getSharedPreferences("app_settings", 0).edit().putBoolean("activation_required", false).commit();
        new UpdateChecker(a, true).startCheck("a1b2c3"); // already checking: nothing happens
        assertFalse(a.getSharedPreferences("app_settings", 0).getBoolean("activation_required", false));
    }

    @Test
    public void fetchCheckAndDownloadRefuse() {
        MainActivity a = TestSupport.mainActivity();
        UpdateChecker checker = new UpdateChecker(a, true);
        checker.fetchLatestVersion();
        checker.checkAccessCode("", "a1b2c3");
        checker.downloadUpdate();
        TestSupport.idle();
        assertLicenceCleared(a);
        assertNothingOffered();
        // The refusal path also closes the main screen, so it must be finishing after the looper
        // is drained.
        assertTrue(a.isFinishing());
    }

    @Test
    public void settingsCheckWithoutServerNameOffersNothing() {
        MainActivity a = TestSupport.mainActivity();
        a.findViewById(R.id.settinglayout).performClick();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, TestSupport.nextStarted()).setup().get();
        ((EditText) settings.findViewById(R.id.edittextsettingpassword)).setText("6789");
        settings.findViewById(R.id.btnSettingPassword).performClick();

        settings.findViewById(R.id.btnCheckUpdate).performClick();
        TestSupport.idle();
        // The button still shows its in-progress label after the looper has drained, so no result
        // reached it.
        assertEquals("Đang kiểm tra...", ((android.widget.TextView) settings.findViewById(R.id.btnCheckUpdate)).getText().toString());
        assertNothingOffered();
    }
}
