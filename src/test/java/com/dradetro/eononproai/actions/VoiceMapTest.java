/*
 * Checks navigation commands from start to finish. A sentence goes to MainActivity through say.
 * The VoiceGeocoder shadow records the place words it is asked and answers from a shared static
 * list. The launched navigation intent is then read back with nextStarted. Geocoding runs on
 * another thread, so drive waits for that thread before letting the main looper deliver its
 * result. The shadow's fields are static and outlive a single test, so clear must reset them
 * first; the tests then cover the map-app setting, the fallback search page, refused input and the
 * place-word rules of MapLauncher.
 */
package com.dradetro.eononproai.actions;

import static com.dradetro.eononproai.TestSupport.*;
import static com.dradetro.eononproai.VoiceKit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;

import com.dradetro.eononproai.MainActivity;
import com.dradetro.eononproai.places.PlaceGroup;
import com.dradetro.eononproai.search.SearchFetcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Family 19 (navigation) and the place-word rules. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VoiceMapTest.VoiceGeocoder.class)
public class VoiceMapTest {
    private static final String MAPS = "com.google.android.apps.maps";
    /**
     * Coordinates that found() makes the geocoder return; expected URIs are built from these same
     * doubles so the string formatting matches exactly.
     */
    private static final double LAT = 21.0285, LNG = 105.8542;

    /** Geocoder answering getFromLocationName(String, int) with fixed results. */
    @Implements(Geocoder.class)
    public static class VoiceGeocoder {
        /**
         * Shared answer list, returned unchanged for every name asked; when it is empty the lookup
         * finds nothing.
         */
        static final List<Address> results = new ArrayList<>();
        /**
         * Written on the lookup thread and read on the test thread, hence the copy-on-write list;
         * a growth in its size tells drive that a lookup has begun.
         */
        static final List<String> asked = new java.util.concurrent.CopyOnWriteArrayList<>();
        /**
         * Thread of the latest lookup, volatile for the same cross-thread reason, so drive can
         * join it before results are checked.
         */
        static volatile Thread lookup;

        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            // The thread is stored before the name is added, so once drive sees asked grow, lookup
            // is already set.
            lookup = Thread.currentThread();
            asked.add(name);
            return results;
        }
    }

    @Before
    public void clear() {
        // These fields are static and survive from one test to the next, so each test starts with
        // no results, no recorded names and no thread.
        VoiceGeocoder.results.clear();
        VoiceGeocoder.asked.clear();
        VoiceGeocoder.lookup = null;
    }

    /**
     * Makes the next lookup succeed with one address at LAT, LNG; tests that skip this get an
     * empty answer and take the fallback path.
     */
    private static void found() {
        Address hoGuom = new Address(Locale.getDefault());
        hoGuom.setLatitude(LAT);
        hoGuom.setLongitude(LNG);
        VoiceGeocoder.results.add(hoGuom);
    }

    /** Says the text; when a lookup started (6), waits for the geocoder thread's message and lets the handler run. */
    private static int drive(MainActivity a, String text) throws InterruptedException {
        // Counted before speaking, so a new entry in asked marks this sentence's lookup rather
        // than an earlier one.
        int before = VoiceGeocoder.asked.size();
        int code = say(a, text);
        // Polls only when the code is 6, for up to 500 rounds of 10 ms (about 5 s), until the
        // geocoder records a name; other codes never wait.
        for (int i = 0; code == 6 && VoiceGeocoder.asked.size() == before && i < 500; i++) {
            Thread.sleep(10);
        }
        // Joining waits for the lookup thread to end so anything it posted is queued before idle()
        // runs it; clearing the field keeps the next drive from joining a finished thread.
        if (VoiceGeocoder.lookup != null) {
            VoiceGeocoder.lookup.join(5000);
            VoiceGeocoder.lookup = null;
        }
        idle();
        return code;
    }

    /**
     * Grants fine location before building the screen; without it the command is refused with code
     * 12, as wrongInputs shows.
     */
    private static MainActivity car(String... apps) {
        grant(Manifest.permission.ACCESS_FINE_LOCATION);
        return screen(apps);
    }

    @Test
    public void googleMapsWithOffsetOrExactCoordinates() throws Exception {
        found();
        MainActivity a = car(MAPS, "Maps");
        assertEquals(6, drive(a, "dẫn đường đến hồ gươm"));
        assertEquals("hồ gươm", VoiceGeocoder.asked.get(0));
        Intent go = nextStarted();
        assertEquals(MAPS, go.getPackage());
        // Without a pendingName the default launch uses the ll= form with LAT raised by 0.005 and
        // LNG by 0.05; the expected text repeats those double sums rather than a printed decimal.
        assertEquals("google.navigation:ll=" + (LAT + 0.005) + "," + (LNG + 0.05), go.getDataString());
        // Setting pendingName to "1" switches the same app to exact coordinates in the q= form.
        a.pendingName = "1";
        assertEquals(6, drive(a, "chỉ đường hồ gươm bằng google maps"));
        assertEquals("hồ gươm", VoiceGeocoder.asked.get(1));
        assertEquals("google.navigation:q=" + LAT + "," + LNG, nextStarted().getDataString());
    }

    @Test
    public void mapSettingThreeChoosesFromTheWords() throws Exception {
        found();
        MainActivity a = car(MAPS, "Maps", "com.navitel", "Navitel", "com.vietmap.s1OBU", "VietMap");
        a.pendingName = "1";
        // Map type 3 lets words in the sentence choose among the three installed packages.
        a.prefs.setMapType(3);
        assertEquals(6, drive(a, "đi đến hồ gươm qua navitel"));
        assertEquals("hồ gươm", VoiceGeocoder.asked.get(0));
        Intent navitel = nextStarted();
        assertEquals("com.navitel", navitel.getPackage());
        // The com.navitel package at its default version code gets the ll= form with exact
        // coordinates.
        assertEquals("google.navigation:ll=" + LAT + "," + LNG, navitel.getDataString());
        // A Navitel build new enough takes the geo: form.
        shadowOf(a.getPackageManager()).getInternalMutablePackageInfo("com.navitel").versionCode = 310819165;
        assertEquals(6, drive(a, "đi đến hồ gươm qua navitel"));
        assertEquals("geo:0,0?q=" + LAT + "," + LNG, nextStarted().getDataString());
        assertEquals(6, drive(a, "dẫn đường tới hồ gươm qua google maps"));
        assertEquals(MAPS, nextStarted().getPackage());
        // Any other words: VietMap, with the destination when the server says "okei".
        assertEquals(6, drive(a, "đường đến hồ gươm"));
        assertEquals("com.vietmap.s1OBU", nextStarted().getPackage());
        // With pendingNote "okei" the geo URI carries the coordinates twice and adds the place
        // name, percent-encoded, in parentheses.
        a.pendingNote = "okei";
        assertEquals(6, drive(a, "đường đến hồ gươm"));
        assertEquals("geo:" + LAT + "," + LNG + "?q=" + LAT + "," + LNG + "(h%E1%BB%93%20g%C6%B0%C6%A1m)",
                nextStarted().getDataString());
    }

    @Test
    public void noGeocoderResultFallsBackToTheMapsSearchPage() throws Exception {
        MainActivity a = car(MAPS, "Maps");
        // found() is not called, so the lookup returns nothing and the fallback search task is
        // held in tasks instead of running.
        List<Runnable> tasks = holdTasks();
        assertEquals(6, drive(a, "dẫn đường về nhà bà ngoại"));
        assertEquals("nhà bà ngoại", VoiceGeocoder.asked.get(0));
        assertEquals(1, tasks.size());
        // Nothing is launched until that held task's result arrives.
        assertNull(nextStarted());

        PlaceGroup group = new PlaceGroup();
        // The image's center parameter is what addMapLocation turns into a title of latitude and
        // longitude lines.
        try (Page page = new Page("<html><body><img src=\"https://maps.google.com/maps/api/staticmap?center=21.03%2C105.85"
                + "&zoom=15\"></body></html>", "text/html")) {
            SearchFetcher fetcher = new SearchFetcher();
            fetcher.setUrl(page.url);
            fetcher.addMapLocation();
            group.setItems(fetcher.getResults());
        }
        assertEquals("21.03\n105.85\n", group.getItems().get(0).getTitle());
        group.setTitle("nhà bà ngoại");
        group.setSubtitle("nhà bà ngoại");
        a.pendingName = "1";
        // Calling onPostExecute directly plays the held task's finish; with pendingName "1" the
        // first item's coordinates go into a q= navigation URI.
        new MapLauncher(a, -1).new SearchTask().onPostExecute(group);
        assertEquals("google.navigation:q=21.03,105.85", nextStarted().getDataString());
        // An empty item list ends in the not-found apology instead of a launch.
        group.setItems(new ArrayList<>());
        new MapLauncher(a, -1).new SearchTask().onPostExecute(group);
        assertEquals("Xin lỗi. Không tìm thấy kết quả.", bubble(a));
    }

    @Test
    public void wrongInputs() throws Exception {
        MainActivity a = screen(MAPS, "Maps");
        // Without location permission the result is code 12, a request for ACCESS_FINE_LOCATION
        // and the permission apology.
        assertEquals(12, drive(a, "dẫn đường đến hồ gươm"));
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("Xin lỗi. Bạn chưa cấp quyền cho chức năng này.", bubble(a));
        grant(Manifest.permission.ACCESS_FINE_LOCATION);
        // With permission but no place after the command words, the result is code 1; the geocoder
        // is never asked and nothing starts.
        assertEquals(1, drive(a, "dẫn đường đến"));
        assertEquals("Xin lỗi. Lệnh không đúng.", bubble(a));
        assertTrue(VoiceGeocoder.asked.isEmpty());
        assertNull(nextStarted());
    }

    @Test
    public void classifyPlaceOrder() {
        MapLauncher maps = new MapLauncher(screen(), -1);
        // Each pair is a sentence and the category classifyPlace must return. The first mixes a
        // hunger phrase with a fuel phrase and expects the fuel station, so the order of the
        // checks matters. A named landmark gets the empty string.
        String[][] cases = {{"đói quá đổ xăng", "cây xăng"}, {"quán ăn phở", "quán cơm"}, {"ăn sáng", "quán phở"},
                {"đi ăn tối", "quán ăn"}, {"uống cà phê", "quán cafe"}, {"rút tiền", "cây atm"},
                {"chỗ gửi xe", "bãi đỗ xe"}, {"đi nhậu", "quán bia"}, {"mệt quá", "quán massage"},
                {"khách sạn", "nhà nghỉ"}, {"đi chợ", "siêu thị"}, {"hồ gươm", ""}};
        for (String[] c : cases) {
            // The sentence doubles as the assertion message, so a failure names its case.
            assertEquals(c[0], c[1], maps.classifyPlace(c[0]));
        }
        // stripAppNames drops the trailing app words and keeps only the place.
        assertEquals("hồ gươm", maps.stripAppNames("hồ gươm bằng bản đồ navitel"));
    }
}
