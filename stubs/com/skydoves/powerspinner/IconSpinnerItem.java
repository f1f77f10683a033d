// Stand-in for powerspinner's IconSpinnerItem: an icon (may be null) and a text.
package com.skydoves.powerspinner;

import android.graphics.drawable.Drawable;

public class IconSpinnerItem {
    final Drawable icon;
    final CharSequence text;

    public IconSpinnerItem(Drawable icon, CharSequence text) {
        this.icon = icon;
        this.text = text;
    }
}
