package com.dradetro.eononproai.places;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;

/**
 * Fills a single static list, shared by all callers, from the encrypted "data.txt" asset.
 */
public class PlaceLoader {
    private static ArrayList<PlaceRecord> places = new ArrayList<PlaceRecord>();

    public static void loadPlaces(Context context) {
        if (places == null)
            places = new ArrayList<PlaceRecord>();

        // Cleared first, so a reload replaces the records instead of appending to them.
        places.clear();
        PlaceRecord aPlace;
        InputStream input = null;
        try {
            // Open the file containing the encrypted data
            input = context.getAssets().open("data.txt");
            if (input != null) {
                String encrypted = CipherUtil.readStream(input);
                String dec_data = CipherUtil.decrypt(encrypted);
                // Create a reader to read the decrypted data line by line
                StringReader sr = new StringReader(dec_data);
                BufferedReader br = new BufferedReader(sr);
                // Temporary variable to contain the input string
                String placeString = "";
                // The first line is read but not parsed
                placeString = br.readLine();
                // The loop tests the line read on the previous pass. When the inner readLine
                // returns null, continue jumps back here and the loop ends.
                while (placeString != null) {
                    // Read the next line
                    placeString = br.readLine();
                    // Check if the input is valid
                    if (placeString == null)
                        continue;
                    placeString = placeString.trim();
                    // Parse the input
                    String[] placeParams = placeString.split(",");
                    // Skip lines with fewer than three fields
                    if (placeParams == null || placeParams.length < 3)
                        continue;
                    // Construct a new place record from the input data
                    aPlace = new PlaceRecord();
                    // Fields are city, province and country, in that order, each normalized.
                    // Fields past the third are ignored.
                    aPlace.setCountry(CipherUtil.normalizeKey(placeParams[2]));
                    aPlace.setProvince(CipherUtil.normalizeKey(placeParams[1]));
                    aPlace.setCity(CipherUtil.normalizeKey(placeParams[0]));
                    // Add the record to the list
                    places.add(aPlace);
                }
                // Close the file
                input.close();
            }
        } catch (IOException e) {
            // Any failure, including decryption errors, is only logged. The list keeps whatever
            // was added before the failure.
            e.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        } finally {
            try {
                if (input != null) input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
