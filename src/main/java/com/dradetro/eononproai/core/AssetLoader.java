/*
 * Loads app data for MainActivity from bundled text and assets: it parses the command phrase table
 * into CommandAction records, decodes bitmaps from assets, and picks a logo file name that suits
 * the screen density. sortCommands is the entry point for commands. It replaces
 * activity.commandActions with a freshly parsed list sorted by descending label length, and the
 * command matcher relies on that order. Every method reaches resources through the activity given
 * to the constructor.
 */
package com.dradetro.eononproai.core;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import com.dradetro.eononproai.MainActivity;
import com.dradetro.eononproai.command.CommandAction;
import com.dradetro.eononproai.command.CommandKeywords;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AssetLoader {

    private MainActivity activity = null;

    public AssetLoader(MainActivity activity) {
        this.activity = activity;
    }
    /**
     * Builds one CommandAction for each line of CommandKeywords.phrases that has at least two
     * '='-separated fields, and skips shorter lines. For example "abc=3=hi" yields label "abc",
     * code 3 and message "hi"; with a fourth field the message is left empty. Only the whole line
     * is trimmed, not each field. Any exception stops parsing, and the records parsed so far are
     * returned.
     */
    private List<CommandAction> loadCommandList() {
        List<CommandAction> list = new ArrayList<>();
        try {
            String[] lines;
            int code;
            // Each line is "label=code" with an optional third field
            lines = CommandKeywords.phrases.split("\n");
            if (lines != null) {
                for (String line : lines) {
                    if (line != null) {
                        String[] fields = line.trim().split("=");
                        if (fields != null && fields.length >= 2) {
                            CommandAction action = new CommandAction();
                            // Parse the command code
                            code = 0;
                            try {
                                // A code that is not numeric stays 0, and the router treats code 0
                                // as launching an app by the name that follows the label.
                                code = Integer.parseInt(fields[1]);
                            } catch (NumberFormatException e) {
                                // Do nothing
                            }
                            action.setCode(code);
                            action.setLabel(fields[0]);
                            action.onMessage((fields.length == 3) ? fields[2] : "");
                            // Add a new command record
                            list.add(action);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
    /**
     * Open errors are only logged, and the result is whatever BitmapFactory returns, which is null
     * when nothing can be decoded. The stream is closed before returning.
     */
    public Bitmap loadAssetBitmap(String path) {
        final AssetManager assetManager = activity.getAssets();
        InputStream input = null;
        try {
            input = assetManager.open(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Bitmap bitmap = BitmapFactory.decodeStream(input);
        try {
            if (input != null) input.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
    /**
     * Maps densityDpi to a logo asset name and appends ".png". For example, 480 dpi
     * (DENSITY_XXHIGH) gives "nlogo_xx.png". Any density not listed in the switch falls to
     * "logo_m.png".
     */
    public String getLogoAssetName() {
        String assetName;
        // Get the display metrics
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        // Pick the logo by screen density
        int sizeDensity = displayMetrics.densityDpi;
        switch (sizeDensity) {
            case DisplayMetrics.DENSITY_LOW:
            case DisplayMetrics.DENSITY_MEDIUM:
                assetName = "nlogo_m";
                break;
            case DisplayMetrics.DENSITY_TV:
            case DisplayMetrics.DENSITY_HIGH:
                assetName = "nlogo_h";
                break;
            case DisplayMetrics.DENSITY_280:
            case DisplayMetrics.DENSITY_XHIGH:
                assetName = "nlogo_x";
                break;
            case DisplayMetrics.DENSITY_360:
            case DisplayMetrics.DENSITY_400:
            case DisplayMetrics.DENSITY_420:
            case DisplayMetrics.DENSITY_XXHIGH:
                assetName = "nlogo_xx";
                break;
            case DisplayMetrics.DENSITY_560:
            case DisplayMetrics.DENSITY_XXXHIGH:
                assetName = "nlogo_xxx";
                break;
            default:
                assetName = "logo_m";
                break;
        }
        assetName += ".png";
        return assetName;
    }
    /**
     * Replaces commandActions with a fresh parse. CommandRouter depends on the longest-label-first
     * order so that longer labels win prefix matches.
     */
    public void sortCommands() {
        // Reset the list
        activity.commandActions.clear();
        // Load the command list
        activity.commandActions = loadCommandList();
        // The comparator subtracts label lengths, so longer labels come first. Collections.sort is
        // stable, so labels of equal length keep their order from the phrase table.
        Collections.sort(activity.commandActions, new Comparator<CommandAction>() {
            @Override
            public int compare(CommandAction p1, CommandAction p2) {
                return p2.getLabel().length() - p1.getLabel().length(); // Longest label first
            }
        });
    }
}
