/*
 * Clicks the main screen's help and settings controls and checks the intent each one starts. The
 * help button and the " >> " caption must open the same local help page with the same extras.
 * Settings must open in a new task, with the main activity handed over through a static field.
 */
package com.dradetro.eononproai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dradetro.eononproai.settings.SettingsActivity;
import com.dradetro.eononproai.settings.WebviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 5 and 6: the help button, the " >> " caption and the settings button. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenButtonsTest {

    @Test
    public void helpButtonAndCaptionOpenTheHelpPage() {
        MainActivity a = TestSupport.mainActivity();
        // Both views share one loop because they must produce identical intents; nextStarted takes
        // one started intent per click.
        for (int id : new int[] {R.id.helplayout, R.id.textviewradiolayout5}) {
            a.findViewById(id).performClick();
            Intent help = TestSupport.nextStarted();
            assertEquals(WebviewActivity.class.getName(), help.getComponent().getClassName());
            assertEquals("file:///android_asset/help1.html", help.getStringExtra("url"));
            assertEquals("Thông tin", help.getStringExtra("title"));
            assertTrue(help.getBooleanExtra("local", false));
        }
    }

    @Test
    public void settingsButtonOpensSettingsWithTheMainScreen() {
        MainActivity a = TestSupport.mainActivity();
        a.findViewById(R.id.settinglayout).performClick();
        Intent settings = TestSupport.nextStarted();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertTrue((settings.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // assertSame rather than equals: SettingsActivity must hold this exact activity instance.
        assertSame(a, SettingsActivity.mainActivity);
    }
}
