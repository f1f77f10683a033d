// Stand-in for androidx.appcompat's AppCompatActivity: only the members this app calls.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {

    /** The platform action bar, wrapped; null when the window has none (e.g. FEATURE_NO_TITLE). */
    public ActionBar getSupportActionBar() {
        android.app.ActionBar bar = getActionBar();
        return bar == null ? null : new ActionBar(bar);
    }

    public boolean onSupportNavigateUp() {
        return super.onNavigateUp();
    }

    // The platform calls this when the home/up button is pressed.
    @Override
    public boolean onNavigateUp() {
        return onSupportNavigateUp();
    }
}
