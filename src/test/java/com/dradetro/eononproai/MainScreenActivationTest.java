/*
 * Drives MainActivity's activation panel and permission callbacks, and checks what the panel shows
 * and that no activation is stored. A device id exists only when READ_PHONE_STATE is granted and
 * ANDROID_ID is set, so withDeviceId sets both before the activity is built. Without them, both
 * panel buttons only prompt. No server answers in tests, so every path ends in assertNotActivated.
 * Permission answers arrive either through the framework's own dispatch or by calling
 * onRequestPermissionsResult directly.
 */
package com.dradetro.eononproai;

import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dradetro.eononproai.permission.AesHelper;
import com.dradetro.eononproai.permission.PermissionHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Jobs 2 and 7: the activation panel's buttons and the permission results. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenActivationTest {
    /**
     * A fixed ANDROID_ID; the request-code test derives its expected field text by encrypting this
     * same value.
     */
    private static final String ID = "a1b2c3d4e5f6";

    /**
     * Package-private and static so MainScreenListeningTest can import it statically, together
     * with shown.
     */
    static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static int shown(MainActivity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    private static void typeKey(MainActivity a, String key) {
        ((EditText) a.findViewById(R.id.edittextactivated)).setText(key);
    }

    /**
     * The activity reads the id while it is created, in loadActivationInfo, so the grant and the
     * setting must be in place before mainActivity() builds it.
     */
    private static MainActivity withDeviceId() {
        TestSupport.grant(READ_PHONE_STATE);
        Settings.Secure.putString(TestSupport.app().getContentResolver(), Settings.Secure.ANDROID_ID, ID);
        return TestSupport.mainActivity();
    }

    /**
     * Together these four conditions mean nothing was stored and the screen still sits on the
     * activation panel.
     */
    private static void assertNotActivated(MainActivity a) {
        assertFalse(a.prefs.isFlagTrue());
        assertEquals("", a.prefs.getKey());
        assertEquals(View.VISIBLE, shown(a, R.id.mainactivatedlayout));
        assertEquals(View.GONE, shown(a, R.id.mainbodylayout));
    }

    @Test
    public void withoutDeviceIdBothButtonsOnlyPrompt() {
        // With no grant, creating the activity already asks for READ_PHONE_STATE under request
        // code 1000.
        MainActivity a = TestSupport.mainActivity();
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertEquals(1000, asked.requestCode);
        assertArrayEquals(new String[] {READ_PHONE_STATE}, asked.requestedPermissions);
        a.showRequestView(); // the panel as a refused check leaves it

        // With an empty key field, the activate button only writes its prompt into textviewupdate
        // and makes it visible.
        a.findViewById(R.id.btnActivated).performClick();
        assertEquals("Nhập mã bản quyền", text(a, R.id.textviewupdate));
        assertEquals(View.VISIBLE, shown(a, R.id.textviewupdate));

        // A key but no device id yet: the same prompt, nothing sent.
        typeKey(a, "KEY-123");
        a.findViewById(R.id.btnActivated).performClick();
        assertEquals("Nhập mã bản quyền", text(a, R.id.textviewupdate));
        assertEquals(View.GONE, shown(a, R.id.loadingnewkeysLayout));

        // Without a device id, the request button likewise only sets the label in
        // textviewdeviceid.
        a.findViewById(R.id.btnRequestActivated).performClick();
        assertEquals("Mã yêu cầu", text(a, R.id.textviewdeviceid));
        assertNotActivated(a);
    }

    @Test
    public void withDeviceIdKeyAndRequestAreSentAndRefused() throws Exception {
        MainActivity a = withDeviceId();
        // loadActivationInfo read the id and asked the server, which cannot answer.
        assertEquals(View.VISIBLE, shown(a, R.id.loadingnewkeysLayout));

        // The request field shows only the last 8 characters of AesHelper.encrypt(ID); a
        // ciphertext ending in 1234ABCD would show 1234ABCD. The field is disabled so it can't be
        // edited.
        a.showRequestCode();
        String encrypted = AesHelper.encrypt(ID);
        assertEquals(encrypted.substring(encrypted.length() - 8), text(a, R.id.edittextrequestactivated));
        assertFalse(a.findViewById(R.id.edittextrequestactivated).isEnabled());
        assertEquals("Bạn hãy gửi yêu cầu.", text(a, R.id.textviewreactivated));

        // Sending the request keeps the loading layout up and leaves the reply text unchanged,
        // because no server reply ever arrives.
        a.findViewById(R.id.btnRequestActivated).performClick();
        TestSupport.idle();
        assertEquals(View.VISIBLE, shown(a, R.id.loadingnewkeysLayout));
        assertEquals("Bạn hãy gửi yêu cầu.", text(a, R.id.textviewreactivated));

        typeKey(a, "KEY-123");
        // With both a key and an id, the button goes past the prompt and sends, so textviewupdate
        // no longer holds the prompt; still, nothing is stored.
        a.findViewById(R.id.btnActivated).performClick();
        TestSupport.idle();
        assertNotEquals("Nhập mã bản quyền", text(a, R.id.textviewupdate));
        assertNotActivated(a);
    }

    /** Delivers the user's answer the way the system does, closing the pending request first. */
    private static void answer(MainActivity a, int requestCode, int result) {
        // Names and results go in the extras that Activity reads when the system returns a
        // permission answer.
        Intent data = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[] {READ_PHONE_STATE})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {result});
        // The hidden dispatch method is called by reflection so the activity clears its
        // pending-request state as on a device. The next requestPermissions call is then a real
        // new request.
        ReflectionHelpers.callInstanceMethod(Activity.class, a, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, requestCode), ClassParameter.from(Intent.class, data));
    }

    @Test
    public void request1000AsksAgainUntilGrantedThenReadsDeviceId() {
        MainActivity a = TestSupport.mainActivity();
        ShadowActivity.PermissionsRequest first = shadowOf(a).getLastRequestedPermission();
        // A denial under 1000 makes the activity ask again at once, with a new request object and
        // the same code. No loading is shown.
        answer(a, 1000, PackageManager.PERMISSION_DENIED);
        assertNotSame(first, shadowOf(a).getLastRequestedPermission());
        assertEquals(1000, shadowOf(a).getLastRequestedPermission().requestCode);
        assertEquals(View.GONE, shown(a, R.id.loadingnewkeysLayout));

        TestSupport.grant(READ_PHONE_STATE);
        Settings.Secure.putString(a.getContentResolver(), Settings.Secure.ANDROID_ID, ID);
        // Once the permission is granted and the id is readable, the same answer starts loading
        // the activation info.
        answer(a, 1000, PackageManager.PERMISSION_GRANTED);
        assertEquals(View.VISIBLE, shown(a, R.id.loadingnewkeysLayout));
        assertNotActivated(a);
    }

    @Test
    public void permissionHelperResultStartsServicesOnlyWhenAllGranted() {
        MainActivity a = TestSupport.mainActivity();
        int[] denied = {PackageManager.PERMISSION_DENIED};
        // Under PermissionHelper.REQUEST_ALL a denial starts nothing, so the stored start time
        // stays at -1.
        a.onRequestPermissionsResult(PermissionHelper.REQUEST_ALL, new String[] {READ_PHONE_STATE}, denied);
        assertEquals(-1, a.prefs.getStartTime());

        // All six runtime permissions are granted before the second result, even though the
        // results array still names only READ_PHONE_STATE.
        TestSupport.grant(android.Manifest.permission.RECORD_AUDIO, READ_PHONE_STATE,
                android.Manifest.permission.CALL_PHONE, android.Manifest.permission.SEND_SMS,
                android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.ACCESS_FINE_LOCATION);
        TestSupport.installApp("com.example.radio", "Radio FM");
        a.onRequestPermissionsResult(PermissionHelper.REQUEST_ALL, new String[] {READ_PHONE_STATE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        TestSupport.idle();
        // A start time other than -1 and a non-empty commandActions show that the all-granted path
        // ran.
        assertNotEquals(-1, a.prefs.getStartTime());
        assertFalse(a.commandActions.isEmpty());
        // Overlays are not allowed yet: the settings page is opened for result 1234.
        ShadowActivity.IntentForResult overlay = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(1234, overlay.requestCode);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.intent.getAction());
        assertNotActivated(a);
    }
}
