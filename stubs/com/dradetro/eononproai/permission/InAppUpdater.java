// Stand-in for the app store's in-app update service: it never offers an update, so there is
// nothing to download, install or listen for.
package com.dradetro.eononproai.permission;

import android.app.Activity;
import android.content.Intent;

public class InAppUpdater {

    public InAppUpdater(Activity activity) {
    }

    /** No update flow is ever started, so no result belongs to it. */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** No install-state listener is ever registered. */
    public void unregisterListener() {
    }

    /** No downloaded update waits to be installed. */
    public void completeUpdate() {
    }
}
