/*
 * Checks a fresh install's first screen. The activation panel must be shown and the main body
 * hidden, and the activate button and menu captions must carry their Vietnamese labels. It also
 * checks that the activity is already finishing. The activity class is resolved from the
 * manifest's launch intent, as in AppStart.
 */
package com.dradetro.eononproai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

    @Test
    public void newUserSeesActivationPanelAndHomeMenu() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // Only create() runs, with no start or resume, so the assertions see exactly the state
        // onCreate leaves and nothing later lifecycle steps change.
        Activity activity = Robolectric.buildActivity(main, launch).create().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.mainactivatedlayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.mainbodylayout).getVisibility());
        assertEquals("Kích hoạt", ((Button) activity.findViewById(R.id.btnActivated)).getText().toString());
        assertEquals("Dẫn đường đến...", ((TextView) activity.findViewById(R.id.textviewmap1)).getText().toString());
        assertEquals("Mở Tivi", ((TextView) activity.findViewById(R.id.textviewradiolayout2)).getText().toString());
        assertEquals(" >> ", ((TextView) activity.findViewById(R.id.textviewradiolayout5)).getText().toString());
        // The hidden label text does not decode without the real key, so the app closes itself.
        assertTrue(activity.isFinishing());
    }
}
