// Stand-in for androidx.appcompat's ActionBar: a wrapper over the platform one, with only the
// members this app calls, under the names it calls them by.
package androidx.appcompat.app;

import android.graphics.drawable.Drawable;

public class ActionBar {
    private final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    public void hide() {
        bar.hide();
    }

    /** setDisplayHomeAsUpEnabled */
    public void u(boolean enabled) {
        bar.setDisplayHomeAsUpEnabled(enabled);
    }

    /** setDisplayShowTitleEnabled */
    public void v(boolean enabled) {
        bar.setDisplayShowTitleEnabled(enabled);
    }

    /** setBackgroundDrawable */
    public void s(Drawable background) {
        bar.setBackgroundDrawable(background);
    }

    /** setStackedBackgroundDrawable */
    public void x(Drawable background) {
        bar.setStackedBackgroundDrawable(background);
    }

    /** show */
    public void z() {
        bar.show();
    }
}
