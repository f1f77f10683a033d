/*
 * Wipes the stored licence key and marks activation as required whenever the preferences'
 * activated flag is false. With the flag set, checkLicenseAndReset changes nothing.
 */
package com.dradetro.eononproai.actions;

import com.dradetro.eononproai.MainActivity;

/**
 * Keeps no licence behind while the app is not activated.
 */
public class AppChecker {
    private MainActivity activity;

    public AppChecker(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Clears the stored licence the way UpdateChecker.checkAccessCode does when a key is refused.
     */
    public void checkLicenseAndReset() {
        // isFlagTrue reads the same "activated" key that setActivated writes, so after a reset
        // this branch runs again on every call until something sets the flag true.
        if (!activity.prefs.isFlagTrue()) {
            activity.prefs.saveActivationKey("");
            activity.prefs.setActivated(false);
            activity.prefs.setActivationRequired(true);
        }
    }
}
