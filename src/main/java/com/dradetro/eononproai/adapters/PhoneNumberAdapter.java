/*
 * Binds PhoneNumber objects to rows of the phonenumber_item layout, writing each number into the
 * row's single TextView. A row is inflated only when the list view supplies no recycled row. The
 * PhoneNumberViewHolder kept in the row's tag saves the view lookup on later binds.
 */
package com.dradetro.eononproai.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dradetro.eononproai.R;

import java.util.ArrayList;

public class PhoneNumberAdapter extends ArrayAdapter<PhoneNumber> {
    private ArrayList<PhoneNumber> numbers;
    private Context context;

    public PhoneNumberAdapter (Context context, int textViewResourceId, ArrayList<PhoneNumber> objects) {
        super(context, textViewResourceId, objects);
        this.numbers = objects;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Positions beyond the backing list fall back to ArrayAdapter's default row.
        if(position > numbers.size()-1) {
            return super.getView(position, convertView, parent);
        }

        PhoneNumberViewHolder holder;
        if (convertView == null) {
            LayoutInflater vi =
                    (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.phonenumber_item, null);

            TextView numberText = convertView.findViewById(R.id.phonenumber);

            holder = new PhoneNumberViewHolder();
            holder.numberView = numberText;

            convertView.setTag(holder);
        } else {
            // Assumes that any recycled view came from this adapter and carries a
            // PhoneNumberViewHolder as its tag.
            holder = (PhoneNumberViewHolder) convertView.getTag();
        }

        PhoneNumber number = numbers.get(position);
        // A null entry leaves a recycled row showing the number it was last bound to.
        if(number != null)
        {
            holder.numberView.setText(number.getNumber());
        }

        return convertView;
    }

    /*view holder class*/
    public static class PhoneNumberViewHolder {
        TextView numberView;
    }
}
