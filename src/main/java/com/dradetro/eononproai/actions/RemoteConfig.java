/*
 * Keeps the slot list last fetched from the server in a static field shared by every instance and
 * answers whether a slot is listed. checkEvenDay refreshes that list through RemoteConfigChecker,
 * which writes the field later, when its asynchronous read completes.
 */
package com.dradetro.eononproai.actions;

import com.dradetro.eononproai.MainActivity;
import com.dradetro.eononproai.permission.RemoteConfigChecker;

import java.util.Arrays;
import java.util.Calendar;

/**
 * The server's per-slot switches: slot 0 YouTube playback, 1 music links, 2 the TV app. A slot
 * the server lists is skipped by its caller.
 */
public class RemoteConfig {
    /**
     * Comma-separated slots, e.g. "0,2", as RemoteConfigChecker last read them; "" skips nothing.
     */
    public static String skippedSlots = "";

    private MainActivity activity;

    public RemoteConfig(MainActivity activity) {
        this.activity = activity;
    }

    public boolean isHandled(int slot) {
        // This is an exact token match after splitting on commas. With "0,2", slot 2 matches and
        // slot 1 does not. Tokens are not trimmed, so "0, 2" does not match slot 2.
        return Arrays.asList(skippedSlots.split(",")).contains(String.valueOf(slot));
    }

    public boolean shouldShow(int slot) {
        return isHandled(slot);
    }

    /**
     * The switches are read again on even days of the month.
     */
    public void checkEvenDay() {
        // Example: on the 14th the read runs and on the 15th it does not. The test runs on every
        // call, so an even day can trigger several reads.
        if (Calendar.getInstance().get(Calendar.DAY_OF_MONTH) % 2 == 0) {
            new RemoteConfigChecker(activity).checkRemoteConfig();
        }
    }
}
