/*
 * Tests calling and texting by voice against a fake contacts provider registered under the
 * com.android.contacts authority. phone registers that provider, builds the screen with any given
 * apps, and has ListRefresher read the provider into contactItems and zaloContacts. Each test then
 * says a phrase and checks the returned code, the dialled or viewed intent and the bubble text.
 * For SMS it also checks the message captured by the SmsManager shadow. Across these tests, code 4
 * goes with a command carried out, 10 with the wrong-number message and 12 with the
 * missing-permission message.
 */
package com.dradetro.eononproai;

import static com.dradetro.eononproai.TestSupport.*;
import static com.dradetro.eononproai.VoiceKit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.telephony.SmsManager;

import com.dradetro.eononproai.core.ListRefresher;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.util.DataSource;

/** Families 16 (calls) and 17 (SMS) of JOBS.md, contacts read from the device's contacts provider. */
@RunWith(RobolectricTestRunner.class)
public class VoiceCallTest {
    /**
     * This is the mime type stored in column 84 of both Data rows, and also the type the messaging
     * call intent must carry.
     */
    private static final String ZALO_CALL = "vnd.android.cursor.item/com.zing.zalo.call";

    /** The device's contacts: the Phone table by column name (and index 41, where it is that wide), the Data table by index. */
    public static class VoiceContacts extends ContentProvider {
        /**
         * This is the width of the Phone table. It is static, so the narrowing to 3 in
         * contactsComeFromTheProvider must be undone in its finally block, or later tests would
         * see the narrow table.
         */
        static int phoneWidth = 42;

        /**
         * Builds a row of the given width from index/value pairs: even positions hold column
         * indexes and odd positions their values. The loop stops at the first index at or past
         * width, not just skipping it. With width 3, the pair (41, "data-7") ends the loop, and
         * since it is the last pair of each phone row nothing else is lost. Cells never set stay
         * null.
         */
        private static Object[] row(int width, Object... cells) {
            Object[] row = new Object[width];
            for (int i = 0; i < cells.length && (Integer) cells[i] < width; i += 2) {
                row[(Integer) cells[i]] = cells[i + 1];
            }
            return row;
        }

        /**
         * The first columns are named as given and the rest "c" plus their index. For width 42 the
         * Phone cursor therefore has _id, display_name and data1, then c3 to c41. The Data cursor
         * passes no names at all, so it can only be read by index.
         */
        private static String[] columns(int width, String... named) {
            String[] columns = new String[width];
            for (int i = 0; i < width; i++) {
                columns[i] = i < named.length ? named[i] : "c" + i;
            }
            return columns;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // Any URI whose path ends in /phones gets the Phone table. Every other query gets the
            // same Data table, since projection, selection, arguments and order are all ignored.
            if (uri.getPath().endsWith("/phones")) {
                MatrixCursor phones = new MatrixCursor(columns(phoneWidth, "_id", "display_name", "data1"));
                phones.addRow(row(phoneWidth, 0, "1", 1, "Nam", 2, "+84 912-345,678", 41, "data-7"));
                phones.addRow(row(phoneWidth, 0, "2", 1, "A Bình", 2, "0987 654 321", 41, "data-8"));
                // This contact has an empty number, and contactsComeFromTheProvider expects only
                // two contacts, so this row must be left out.
                phones.addRow(row(phoneWidth, 0, "3", 1, "Không số", 2, ""));
                return phones;
            }
            MatrixCursor data = new MatrixCursor(columns(88));
            // Both Data rows carry ZALO_CALL, but only the first has the com.zing.zalo package in
            // column 5. That row is linked to Nam's data-7 through column 41. The other row
            // (data-8, Bình's) has a different package, so the test expects a single zaloContacts
            // entry, 555.
            data.addRow(row(88, 5, "com.zing.zalo", 39, "555", 41, "data-7", 84, ZALO_CALL));
            data.addRow(row(88, 5, "com.other.app", 39, "666", 41, "data-8", 84, ZALO_CALL));
            return data;
        }

        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * The provider is registered before the screen is built and before refreshItems runs, so the
     * refresh reads these rows. The apps arguments are package/label pairs passed on to screen.
     */
    private static MainActivity phone(String... apps) {
        ProviderInfo info = new ProviderInfo();
        info.authority = "com.android.contacts";
        Robolectric.buildContentProvider(VoiceContacts.class).create(info);
        MainActivity activity = screen(apps);
        new ListRefresher(activity).refreshItems();
        return activity;
    }

    /**
     * Takes the newest started intent and fails unless its action is ACTION_CALL, then returns its
     * data, for example tel:0912345678. With no intent started it fails with a
     * NullPointerException instead.
     */
    private static String dialled() {
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        return call.getDataString();
    }

    @Test
    public void contactsComeFromTheProvider() {
        MainActivity a = phone();
        assertEquals(2, a.contactItems.size());
        // The stored "+84 912-345,678" comes back as 0912345678: spaces, dashes and the comma are
        // removed, and the +84 prefix becomes 0.
        assertEquals("0912345678", a.contactItems.get(0).getNumber());
        assertEquals(1, a.zaloContacts.size());
        assertEquals("555", a.zaloContacts.get(0).getZaloId());

        VoiceContacts.phoneWidth = 3;  // a phone table without column 41 still gives its contacts
        try {
            // phone() runs again here, creating a new provider and screen that read the
            // three-column table.
            assertEquals(2, phone().contactItems.size());
        } finally {
            VoiceContacts.phoneWidth = 42;
        }
    }

    @Test
    public void callByContactName() {
        MainActivity a = phone();
        grant(Manifest.permission.CALL_PHONE);
        assertEquals(4, say(a, "Gọi cho Nam"));
        assertEquals("tel:0912345678", dialled());
        assertEquals("Lệnh được thi hành...", bubble(a));
        // The lower-case "anh bình" still reaches the contact stored as "A Bình", and its spaced
        // number is dialled as bare digits.
        assertEquals(4, say(a, "gọi điện cho anh bình"));
        assertEquals("tel:0987654321", dialled());
        // A spoken number with spaces is dialled as bare digits, the same as the stored one.
        assertEquals(4, say(a, "gọi 0912 345 678"));
        assertEquals("tel:0912345678", dialled());
        // There is no contact named "hùng", so the result is code 10, nothing is started and the
        // wrong-number message is shown.
        assertEquals(10, say(a, "gọi cho hùng"));
        assertNull(nextStarted());
        assertEquals("Xin lỗi. Số điện thoại không đúng.", bubble(a));
    }

    @Test
    public void callByNumberAndViaZalo() {
        MainActivity a = phone("com.zing.zalo", "Zalo");
        grant(Manifest.permission.CALL_PHONE);
        // Both "gọi số" and "điện theo số" take the number straight from the speech.
        assertEquals(4, say(a, "gọi số 0912 345 678"));
        assertEquals("tel:0912345678", dialled());
        assertEquals(4, say(a, "điện theo số 0987654321"));
        assertEquals("tel:0987654321", dialled());
        // Digits spoken as words are not accepted as a number and give code 10.
        assertEquals(10, say(a, "gọi số không chín"));
        assertNull(nextStarted());
        assertEquals("Xin lỗi. Số điện thoại không đúng.", bubble(a));

        assertEquals(4, say(a, "gọi số 0912345678 qua zalo"));
        Intent zalo = nextStarted();
        assertEquals(Intent.ACTION_VIEW, zalo.getAction());
        assertEquals("content://com.android.contacts/data/555", zalo.getDataString());
        assertEquals(ZALO_CALL, zalo.getType());
        assertEquals("com.zing.zalo", zalo.getComponent().getPackageName());
        // Bình has no Zalo record; an unknown number resolves to nothing.
        assertEquals(10, say(a, "gọi số 0987654321 bằng zalo"));
        assertEquals(10, say(a, "gọi số 0900000000 zalo"));
        assertNull(nextStarted());
    }

    @Test
    public void callWithoutPermissionAsksForIt() {
        MainActivity a = phone();
        assertEquals(12, say(a, "gọi cho nam"));
        assertNull(nextStarted());
        assertEquals("Xin lỗi. Bạn chưa cấp quyền cho chức năng này.", bubble(a));
        // The last permission request must be for CALL_PHONE. Both the by-name and the by-number
        // paths are refused with code 12 while the permission is not granted.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(12, say(a, "gọi số 0912345678"));
        assertEquals("Xin lỗi. Bạn chưa cấp quyền cho chức năng này.", bubble(a));
    }

    @Test
    public void smsGoesToTheContactAfterTheBeep() {
        MainActivity a = phone();
        // A 300 ms duration is registered for the beep file's path with ShadowMediaPlayer, so
        // playing that file is not treated as an unknown source.
        File beep = new File(a.getExternalFilesDir(null), "readafterbeepex.wav");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(beep.getPath()), new ShadowMediaPlayer.MediaInfo(300, 0));
        // The watcher is attached before the first command, so both prompts are recorded in the
        // order they appear.
        List<String> shown = bubbleHistory(a);
        assertEquals(4, say(a, "gửi tin nhắn cho nam"));
        // After the send command the contact's number waits in lastQuery, so the next utterance is
        // taken as the message text rather than as a command.
        assertEquals("0912345678", a.lastQuery);
        assertEquals(4, say(a, "Anh về muộn"));
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("0912345678", sms.getDestinationAddress());
        assertEquals("Anh về muộn", sms.getText());
        // lastQuery is emptied once the message is sent, which returns the screen to command mode.
        assertEquals("", a.lastQuery);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Mời đọc sau tiếng beep", "Tin nhắn đã được gửi")));
        assertTrue(shown.indexOf("Mời đọc sau tiếng beep") < shown.indexOf("Tin nhắn đã được gửi"));

        // The next utterance is a command again; an unknown name sends nothing.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        // An unknown name leaves lastQuery empty, so "xin chào" is routed as a command (code 1)
        // and nothing is sent. The shadow was cleared beforehand, so the final null check sees
        // only messages sent after that point.
        assertEquals(10, say(a, "nhắn tin cho hùng"));
        assertEquals("", a.lastQuery);
        assertEquals("Xin lỗi. Số điện thoại không đúng.", bubble(a));
        assertEquals(1, say(a, "xin chào"));
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
    }
}
