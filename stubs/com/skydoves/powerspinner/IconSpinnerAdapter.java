// Stand-in for powerspinner's IconSpinnerAdapter: a list of IconSpinnerItems.
package com.skydoves.powerspinner;

import android.graphics.drawable.Drawable;

public class IconSpinnerAdapter extends PowerSpinnerAdapter<IconSpinnerItem> {

    /**
     * The spinner argument is ignored here, unlike powerspinner, which keeps it to report
     * selections back to the view.
     */
    public IconSpinnerAdapter(PowerSpinnerView spinner) {
    }

    @Override
    CharSequence text(int index) {
        return items.get(index).text;
    }

    @Override
    Drawable icon(int index) {
        return items.get(index).icon;
    }
}
