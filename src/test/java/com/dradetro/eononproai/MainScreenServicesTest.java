/*
 * Checks the two services MainActivity drives: the floating overlay service and the binding to the
 * four-camera app's remote service. updateOverlayService starts the overlay service only when the
 * floating preference is on and overlays are allowed. Otherwise it opens the overlay settings page
 * for result 1234, and that result then sets the preference. sendServiceMessage reaches the
 * running service, which adds or removes its window depending on whether the main screen is marked
 * shown. Static state outlives a test, so the remote binding is reset in finally.
 */
package com.dradetro.eononproai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.dradetro.eononproai.mapservice.QuickVoiceNoteServiceOnBoot;
import com.dradetro.eononproai.service.RemoteServiceConnector;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import remote.service.api.aidl.RemoteService;

/** Jobs 8 and 9: the floating service and the remote service binding. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenServicesTest {

    /**
     * Takes one pending intent from the application shadow, or null when none is left. Bound
     * intents are recorded here too, which is why the remote test reads its binding this way.
     */
    private static Intent nextService() {
        return shadowOf(TestSupport.app()).getNextStartedService();
    }

    private static void assertFloatingServiceStarted() {
        Intent started = nextService();
        assertEquals(QuickVoiceNoteServiceOnBoot.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void floatingServiceStartsWhenOnAndOverlaysAllowed() {
        MainActivity a = TestSupport.mainActivity();
        // Overlays are allowed but floating is still off, so nothing may start.
        ShadowSettings.setCanDrawOverlays(true);
        a.updateOverlayService();
        assertNull(nextService()); // floating is off

        a.prefs.setFloatingEnabled(true);
        a.updateOverlayService();
        assertFloatingServiceStarted();
    }

    @Test
    public void overlayPermissionResult1234SetsTheFloatingPreference() {
        MainActivity a = TestSupport.mainActivity();
        a.prefs.setFloatingEnabled(true);
        a.updateOverlayService();
        // With floating on but no overlay permission, the settings page for this package is opened
        // for result 1234 instead of starting the service.
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(1234, asked.requestCode);
        assertEquals("package:" + a.getPackageName(), asked.intent.getDataString());
        assertNull(nextService());

        // A cancelled result turns the preference off and starts nothing.
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        assertFalse(a.prefs.isFloatingEnabled());
        assertNull(nextService());

        ShadowSettings.setCanDrawOverlays(true);
        // An OK result, once overlays are allowed, turns the preference on and starts the service.
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, null);
        assertTrue(a.prefs.isFloatingEnabled());
        assertFloatingServiceStarted();
    }

    @Test
    public void floatingServiceAnswersMessage120() {
        MainActivity a = TestSupport.mainActivity();
        ServiceController<QuickVoiceNoteServiceOnBoot> service =
                Robolectric.buildService(QuickVoiceNoteServiceOnBoot.class).create().startCommand(0, 1);
        try {
            assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
            WindowManager wm = (WindowManager) service.get().getSystemService(Context.WINDOW_SERVICE);
            ShadowWindowManagerImpl windows = Shadow.extract(wm);
            assertEquals(1, windows.getViews().size()); // the main screen is not shown

            // With the screen marked shown, message 120 removes the floating window. Marked not
            // shown, the same message adds one back, and clicking that window opens MainActivity.
            a.prefs.setActivityShown(true);
            a.sendServiceMessage(120, "");
            TestSupport.idle();
            assertEquals(0, windows.getViews().size());

            a.prefs.setActivityShown(false);
            a.sendServiceMessage(120, "");
            TestSupport.idle();
            List<View> overlays = windows.getViews();
            assertEquals(1, overlays.size());
            overlays.get(0).performClick();
            assertEquals(MainActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
        } finally {
            // The service is destroyed in finally so it can't outlive a failing assertion; after
            // that, messageHandler must be null.
            service.destroy();
        }
        assertNull(MainActivity.messageHandler);
    }

    @Test
    public void remoteServiceIsBoundOnce() {
        MainActivity a = TestSupport.mainActivity();
        // An empty stub is enough, because only the binder's identity is compared.
        RemoteService.RemoteServiceStub binder = new RemoteService.RemoteServiceStub() {
        };
        Intent expected = new Intent("remote.service.api.aidl.RemoteService").setPackage("com.syu.fourcamera2");
        // The application shadow hands this binder to any bindService call whose intent matches
        // the action and package.
        shadowOf(TestSupport.app()).setComponentNameAndServiceForBindServiceForIntent(
                expected, new ComponentName("com.syu.fourcamera2", "com.syu.Remote"), binder);
        try {
            new RemoteServiceConnector(a).bindRemoteService();
            Intent bound = nextService();
            assertEquals("remote.service.api.aidl.RemoteService", bound.getAction());
            assertEquals("com.syu.fourcamera2", bound.getPackage());
            TestSupport.idle();
            assertSame(binder, RemoteServiceConnector.remoteService);

            new RemoteServiceConnector(a).bindRemoteService(); // already bound: nothing more
            assertNull(nextService());
            // A single connection in total shows that the second connector skipped bindService,
            // because the static remoteService was already set.
            assertEquals(1, shadowOf(TestSupport.app()).getBoundServiceConnections().size());
        } finally {
            // Reset so the static binding doesn't carry into other tests running in the same
            // process.
            RemoteServiceConnector.remoteService = null;
        }
    }
}
