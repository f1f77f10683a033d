/*
 * Resolves a place name to coordinates on a background thread and reports the result to a Handler
 * as a message whose what is 1. The bundle carries "coor", "target" (the name asked for), "start",
 * "full" (a readable address) and a "status" flag. A lookup that fails or finds nothing still
 * sends a message, with empty coordinates and status false.
 */
package com.dradetro.eononproai.geo;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class GeocodeHelper {
    /**
     * Starts empty and is copied into each result bundle under "start".
     */
    private static String startLocation = "";

    public GeocodeHelper() {
    }

    public static void lookupLocation(final String name, final Context context, final Handler handler) {
        // getFromLocationName blocks while it looks up the name, so every call starts a new
        // thread. The message is handled on whatever thread the given Handler belongs to.
        new Thread() {
            @Override
            public void run() {
                boolean found = false;
                Address address = null;
                Message msg = null;
                String fullAddress = "";
                String latlng = null;
                List<Address> addresses = null;
                Geocoder geocoder = null;
                geocoder = new Geocoder(context, Locale.getDefault());
                try {
                    StringBuilder sb = new StringBuilder();
                    // Asks for at most one result. An IOException leaves latlng null and
                    // fullAddress empty.
                    addresses = geocoder.getFromLocationName(name, 1);
                    // Only the first match is used
                    if (addresses != null && addresses.size() > 0) {
                        address = addresses.get(0);
                        if (address != null) {
                            // Feature name, admin area and country
                            fullAddress = address.getFeatureName() + "," + address.getAdminArea() + "," + address.getCountryName();
                            // Latitude and longitude, one per line
                            sb.append(address.getLatitude()).append("\n");
                            sb.append(address.getLongitude()).append("\n");
                            // coor holds latitude, then longitude, each followed by a newline, for
                            // example "10.5\n106.7\n".
                            latlng = sb.toString();
                        }
                    }
                } catch (IOException e) {
                    // Lookup failed; an empty result is reported
                }
                // Construct the message containing the address
                msg = Message.obtain();
                if (msg != null) {
                    msg.setTarget(handler);
                    msg.what = 1;
                    Bundle data = new Bundle();
                    if (latlng != null) {
                        // latlng is either null or at least two newlines, so found is true exactly
                        // when coordinates were produced, and coor is "" exactly when found is
                        // false.
                        if (latlng.length() > 0)
                            found = true;
                        data.putString("coor", latlng);
                    } else
                        data.putString("coor", "");

                    data.putString("target", name);
                    data.putString("start", getStartLocation());
                    data.putString("full", fullAddress);
                    data.putBoolean("status", found);
                    //Set the Data of the message
                    msg.setData(data);
                    //Send the message to the handler
                    msg.sendToTarget();
                }
            }
        }.start();
    }

    public static String getStartLocation() {
        return startLocation;
    }
}
