// Stand-in for powerspinner's DefaultSpinnerAdapter: a list of plain strings.
package com.skydoves.powerspinner;

public class DefaultSpinnerAdapter extends PowerSpinnerAdapter<String> {

    /**
     * The spinner argument is ignored here, unlike powerspinner, which keeps it to report
     * selections back to the view.
     */
    public DefaultSpinnerAdapter(PowerSpinnerView spinner) {
    }

    @Override
    CharSequence text(int index) {
        return items.get(index);
    }
}
