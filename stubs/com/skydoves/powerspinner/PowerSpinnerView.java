// Stand-in for powerspinner's PowerSpinnerView: a TextView showing the chosen item; a tap opens
// a list of the adapter's items to choose from. Only the members this app calls.
package com.skydoves.powerspinner;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class PowerSpinnerView extends TextView {
    private PowerSpinnerAdapter<?> adapter;
    private OnSpinnerItemSelectedListener<?> listener;
    private int selectedIndex = -1;

    public PowerSpinnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showItems();
            }
        });
    }

    public void setSpinnerAdapter(PowerSpinnerAdapter<?> adapter) {
        this.adapter = adapter;
    }

    public void setOnSpinnerItemSelectedListener(OnSpinnerItemSelectedListener<?> listener) {
        this.listener = listener;
    }

    /** The chosen index, or -1 before any choice. */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    /** Shows the item at index and tells the listener; an index with no item is ignored. */
    @SuppressWarnings("unchecked")
    public void selectItemByIndex(int index) {
        if (adapter == null || index < 0 || index >= adapter.items.size()) {
            return;
        }
        selectedIndex = index;
        setText(adapter.text(index));
        setCompoundDrawablesRelativeWithIntrinsicBounds(adapter.icon(index), null, null, null);
        if (listener != null) {
            ((OnSpinnerItemSelectedListener<Object>) listener).onItemSelected(index, adapter.items.get(index));
        }
    }

    private void showItems() {
        if (adapter == null) {
            return;
        }
        CharSequence[] texts = new CharSequence[adapter.items.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = adapter.text(i);
        }
        new AlertDialog.Builder(getContext()).setItems(texts, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectItemByIndex(which);
            }
        }).show();
    }
}
