// Stand-in for powerspinner's OnSpinnerItemSelectedListener: told the chosen index and item.
package com.skydoves.powerspinner;

public interface OnSpinnerItemSelectedListener<T> {
    void onItemSelected(int index, T item);
}
