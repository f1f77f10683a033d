/*
 * Binds LocationItem objects to rows of the location_item layout, showing each item's title,
 * address and an icon decoded from a Base64 data URI. getView reuses recycled rows through a
 * LocationViewHolder kept in the row's tag, so each row layout is inflated and searched only once.
 * The row whose position equals selectedIndex gets the selected background, and every other bound
 * row gets the plain one. setSelectedIndex only changes the field, so the list shows the new
 * choice after its rows are bound again, for example after notifyDataSetChanged.
 */
package com.dradetro.eononproai.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradetro.eononproai.R;

import java.util.ArrayList;

public class LocationAdapter extends ArrayAdapter<LocationItem> {
    /**
     * The same list object passed to the ArrayAdapter constructor; getView reads rows from it by
     * position.
     */
    private ArrayList<LocationItem> locations;
    private Context context;
    /**
     * Starts at the index given to the constructor, until setSelectedIndex changes it.
     */
    private int selectedIndex = 0;

    public LocationAdapter(Context context, int textViewResourceId, ArrayList<LocationItem> objects, int selected) {
        super(context, textViewResourceId, objects);
        this.locations = objects;
        this.context = context;
        this.selectedIndex = selected;
    }

    public void setSelectedIndex(int index){
        this.selectedIndex = index;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Positions past the end of this list are handed to ArrayAdapter's own getView.
        if(position > locations.size()-1) {
            return super.getView(position, convertView, parent);
        }

        LocationViewHolder holder;
        if (convertView == null) {
            LayoutInflater vi =
                    (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.location_item, null);

            TextView tvTitle = convertView.findViewById(R.id.locationTitle);
            TextView tvAddress = convertView.findViewById(R.id.locationAddress);
            ImageView imvIcon = convertView.findViewById(R.id.imageviewMapIcon);

            holder = new LocationViewHolder();
            holder.titleView = tvTitle;
            holder.addressView = tvAddress;
            holder.iconView = imvIcon;

            // The holder travels in the tag, so a recycled row skips both inflation and the
            // findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (LocationViewHolder) convertView.getTag();
        }

        LocationItem location = locations.get(position);
        // A null item or a view missing from the layout means the row is returned without new
        // text, icon or background.
        if((location!=null)&&(holder.titleView != null)&&(holder.addressView != null)
                &&(holder.iconView != null))
        {
            holder.titleView.setText(location.getTitle());
            holder.addressView.setText(location.getAddress());

            // the icon is a data URI: the Base64 payload follows the comma. A recycled row drops
            // the previous item's icon first.
            holder.iconView.setImageDrawable(null);
            // getIcon() must not be null here. For an icon such as
            // "data:image/png;base64,<payload>" the split gives two parts and part [1] is decoded;
            // a string without a comma leaves the icon empty.
            if(location.getIcon().length() > 0) {
                String[] splitContent = location.getIcon().split(",");
                if(splitContent != null && splitContent.length > 1) {
                    byte[] imageAsBytes = Base64.decode(splitContent[1], Base64.DEFAULT);
                    Bitmap bm = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
                    holder.iconView.setImageBitmap(bm);
                }
            }

            // Both branches set a background on every bind, so a recycled row never keeps the
            // highlight of the position it showed before.
            if(selectedIndex == position){
                convertView.setBackgroundResource(R.drawable.textviewselectionselected);
            }
            else{
                convertView.setBackgroundResource(R.drawable.textviewselection);
            }
        }

        return convertView;
    }

    /*view holder class*/
    public static class LocationViewHolder {
        TextView titleView;
        TextView addressView;
        ImageView iconView;
    }
}
