/*
 * Exercises three standalone screens built with Robolectric. WebviewActivity loads a page only
 * when the intent carries a string title, the url and the local flag. LocSelectionActivity lists
 * places from a static list and turns a tap into navigation. ActivatedActivity shows a status that
 * depends on the phone-state permission and the device id. The static fields mainActivity and
 * locations are filled before each activity is built, since they are shared state the activity
 * uses.
 */
package com.dradetro.eononproai.settings;

import static com.dradetro.eononproai.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradetro.eononproai.R;
import com.dradetro.eononproai.adapters.LocationItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Runs the activity through create, start and resume with the given intent, which may be null.
     */
    private static WebviewActivity web(Intent intent) {
        return Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
    }

    /**
     * Returns the last URL the shadow WebView recorded as loaded, or null if none was.
     */
    private static String loaded(WebviewActivity a) {
        return shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void webViewLoadsTheGivenPageOnlyWithAllThreeExtras() {
        String url = "file:///android_asset/help1.html";
        WebviewActivity a = web(new Intent(app(), WebviewActivity.class).putExtra("title", "Thông tin")
            .putExtra("url", url).putExtra("local", true));
        assertEquals("Thông tin", a.getTitle().toString());
        assertEquals(url, loaded(a));
        // Without the local extra nothing loads and the title is not applied.
        a = web(new Intent(app(), WebviewActivity.class).putExtra("title", "Thông tin").putExtra("url", url));
        assertNull(loaded(a));
        assertNotEquals("Thông tin", a.getTitle().toString());
        // A title given as an int rather than a string also blocks loading.
        a = web(new Intent(app(), WebviewActivity.class).putExtra("title", 5).putExtra("url", url).putExtra("local", true));
        assertNull(loaded(a));
        assertNull(loaded(web(null)));
    }

    @Test
    public void tappedLocationIsNavigatedToInGoogleMaps() {
        installApp("com.google.android.apps.maps", "Maps");
        LocSelectionActivity.mainActivity = mainActivity();
        // locations is static, so it is cleared before the two items are added.
        LocSelectionActivity.locations.clear();
        for (String[] t : new String[][] {{"Hồ Gươm", "Đinh Tiên Hoàng, Hà Nội"}, {"Bến Thành", "Lê Lợi, Quận 1"}}) {
            LocationItem item = new LocationItem();
            item.setTitle(t[0]);
            item.setAddress(t[1]);
            LocSelectionActivity.locations.add(item);
        }
        // Only the first item gets an icon, given as a base64 PNG data URI.
        LocSelectionActivity.locations.get(0).setIcon("data:image/png;base64,"
                + "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=");
        LocSelectionActivity a = Robolectric.buildActivity(LocSelectionActivity.class).setup().get();
        ListView list = a.findViewById(R.id.locationListview);
        // Lays out the list's rows so getChildAt can return them.
        shadowOf(list).populateItems();
        assertEquals("Bến Thành", ((TextView) list.getChildAt(1).findViewById(R.id.locationTitle)).getText().toString());
        assertEquals("Lê Lợi, Quận 1", ((TextView) list.getChildAt(1).findViewById(R.id.locationAddress)).getText().toString());
        View row = list.getChildAt(0);
        assertNotNull(((ImageView) row.findViewById(R.id.imageviewMapIcon)).getDrawable());
        list.getAdapter().getView(1, row, list);  // a recycled row drops the first item's icon
        assertNull(((ImageView) row.findViewById(R.id.imageviewMapIcon)).getDrawable());
        shadowOf(list).performItemClick(1);
        Intent i = nextStarted();
        // The address, not the title, is navigated to, with accents removed and spaces turned into
        // plus signs.
        assertEquals("google.navigation:q=Le+Loi,+Quan+1", i.getDataString());
        assertEquals("com.google.android.apps.maps", i.getPackage());
        // A tap also finishes the selection screen.
        assertTrue(a.isFinishing());
    }

    @Test
    public void activationScreenShowsNotActivatedAndUnsupportedDevice() {
        ActivatedActivity.mainActivity = mainActivity();
        ActivatedActivity a = Robolectric.buildActivity(ActivatedActivity.class).setup().get();
        // Without READ_PHONE_STATE the device is reported as unsupported.
        assertEquals("Bản quyền ứng dụng không hỗ trợ trên thiết bị này", ((TextView) a.findViewById(R.id.textviewInfor)).getText().toString());
        grant(Manifest.permission.READ_PHONE_STATE);
        // With the permission granted and an ANDROID_ID set, a rebuilt screen shows the
        // not-activated state and the licence code label.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708");
        a = Robolectric.buildActivity(ActivatedActivity.class).setup().get();
        assertEquals("Ứng dụng chưa được kích hoạt", ((TextView) a.findViewById(R.id.textviewInfor)).getText().toString());
        assertEquals("Mã bản quyền", ((TextView) a.findViewById(R.id.textviewactivated)).getText().toString());
    }
}
