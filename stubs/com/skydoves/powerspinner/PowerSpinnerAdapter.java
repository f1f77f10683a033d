// Base of this app's powerspinner adapter stand-ins: the item list, and each item's text and
// icon, as PowerSpinnerView shows them.
package com.skydoves.powerspinner;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class PowerSpinnerAdapter<T> {
    final List<T> items = new ArrayList<>();

    PowerSpinnerAdapter() {
    }

    public void setItems(List<T> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    abstract CharSequence text(int index);

    Drawable icon(int index) {
        return null;
    }
}
