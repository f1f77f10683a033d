/*
 * Turns a recognized utterance into an action. routeInput first checks lastQuery: if it is set,
 * the input becomes the text of a pending message. Otherwise it tries the user-defined phrases
 * from preferences, then the longest built-in label that prefixes the lowercased input, and last a
 * place lookup. dispatchCommand maps the numeric code of the matched CommandAction to one launcher
 * or helper and returns that helper's status. Matching walks activity.commandActions, which must
 * already be sorted longest label first by AssetLoader.sortCommands. The router also reads and
 * clears activity.lastQuery.
 */
package com.dradetro.eononproai.core;

import com.dradetro.eononproai.MainActivity;
import com.dradetro.eononproai.actions.AppLauncher;
import com.dradetro.eononproai.actions.TvLauncher;
import com.dradetro.eononproai.actions.ActionLauncher;
import com.dradetro.eononproai.actions.CameraLauncher;
import com.dradetro.eononproai.actions.ExternalAppLauncher;
import com.dradetro.eononproai.actions.GoldPriceAction;
import com.dradetro.eononproai.actions.GoldPricePage;
import com.dradetro.eononproai.actions.MapLauncher;
import com.dradetro.eononproai.actions.MusicSearcher;
import com.dradetro.eononproai.actions.SportsScheduleAction;
import com.dradetro.eononproai.actions.TpmsLauncher;
import com.dradetro.eononproai.actions.VolumeActions;
import com.dradetro.eononproai.actions.VolumeController;
import com.dradetro.eononproai.actions.VoiceCommandHandler;
import com.dradetro.eononproai.actions.VoiceGuideDialog;
import com.dradetro.eononproai.actions.WeatherCommand;
import com.dradetro.eononproai.actions.YoutubeCommand;
import com.dradetro.eononproai.actions.DeviceAppLauncher;
import com.dradetro.eononproai.actions.BrightnessController;
import com.dradetro.eononproai.command.CommandAction;
import com.dradetro.eononproai.command.CommandCodec;
import com.dradetro.eononproai.command.CommandEntry;
import com.dradetro.eononproai.util.apps.AppLaunchInfo;
import com.dradetro.eononproai.permission.PermissionHelper;

import java.util.ArrayList;

public class CommandRouter {
    // 16-byte key (placeholder)
    public static final byte[] KEY_BYTES = {
            0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0
    };
    private MainActivity activity = null;

    public CommandRouter(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Strips the label from the query, then chooses the handler by ca.getCode() in a single
     * if-else chain; a code not listed returns 1. slot is passed through to the launchers that
     * take one: -1 for a single command, and 0 or 1 for the two halves of a combined one. The web,
     * dialer, messaging and video handlers get a fixed package name. The TV, dash cam, camera,
     * TPMS, radio and shortcut handlers use packages stored in prefs.
     */
    private int dispatchCommand(final CommandAction ca, String query, int slot) {
        int status = 0;
        // Strip the command label from the query
        query = query.replace(ca.getLabel(), "");
        query = query.trim();
        query = query.replace(ca.getLabel(), "");
        query = query.trim();
        // Code 0 is also what an unparsable code in the phrase table becomes, so such entries
        // launch an app by the remaining text.
        if (ca.getCode() == 0) {
            status = new DeviceAppLauncher(activity, slot).launchAppByName(query);
        } else if (ca.getCode() == 44)
            status = new ActionLauncher(activity).runAction(0, "speak.bonbon.kinkin.vietso");
        else if (ca.getCode() == 43)
            status = new ActionLauncher(activity).runAction(1, "speak.bonbon.kinkin.vietso");
        else if (ca.getCode() == 45)
            status = new ActionLauncher(activity).runAction(2, "speak.bonbon.kinkin.vietso");
        else if (ca.getCode() == 17)
            status = new ActionLauncher(activity).openLotteryResults(query, "com.android.chrome");
        else if (ca.getCode() == 18)
            status = new GoldPriceAction(activity).openGoldPrice(query, "com.android.chrome");
        else if (ca.getCode() == 19)
            status = new GoldPricePage(activity).openGoldPricePage(query, "com.android.chrome");
        else if (ca.getCode() == 20)
            status = new SportsScheduleAction(activity).openSportsSchedule(query, "com.android.chrome");
        else if (ca.getCode() == 9)
            status = new VoiceGuideDialog(activity).showVoiceGuide();
        else if (ca.getCode() == 4)
            status = new WeatherCommand(activity).searchWeather(query, "com.android.chrome");
        else if (ca.getCode() == 16)
            status = new MusicSearcher(activity, slot).playPreviousSong(query);
        else if (ca.getCode() == 15)
            status = new MusicSearcher(activity, slot).playRecommended(query);
        else if (ca.getCode() == 46)
            status = new MusicSearcher(activity, slot).searchSongIfNotEmpty(query, "=");
        else if (ca.getCode() == 47)
            status = new MusicSearcher(activity, slot).searchSongIfNotEmpty(query, "#");
        else if (ca.getCode() == 48)
            status = new MusicSearcher(activity, slot).searchSongIfNotEmpty(query, "*");
        else if (ca.getCode() == 3)
            status = new MusicSearcher(activity, slot).searchSong(query);
        else if (ca.getCode() == 10)
            status = new VoiceCommandHandler(activity).handleCallCommand(query, "com.android.dialer");
        else if (ca.getCode() == 1)
            status = new VoiceCommandHandler(activity).callContact(query, "com.android.dialer");
        else if (ca.getCode() == 12)
            status = new VoiceCommandHandler(activity).readAfterBeep(query, "com.google.android.apps.messaging");
        else if (ca.getCode() == 26)
            status = new YoutubeCommand(activity, slot).searchVideo("karaoke " + query, "com.google.android.youtube");
        else if (ca.getCode() == 7)
            status = new YoutubeCommand(activity, slot).searchVideo(query, "com.google.android.youtube");
        else if (ca.getCode() == 2)
            status = new MapLauncher(activity, slot).startNavigation(query);
        else if (ca.getCode() == 6)
            status = new TvLauncher(activity).launch(query, activity.prefs.getTvPackage());
        else if (ca.getCode() == 21)
            status = new CameraLauncher(activity).launchDashCam(activity.prefs.getDashCamPackage());
        else if (ca.getCode() == 22)
            if (activity.packageManager.getLaunchIntentForPackage(AppLaunchInfo.getTargetPackage()) == null)
                status = 0;
            else
                status = new PermissionHelper(activity).launchCamera(AppLaunchInfo
                        .getFrontCameraCode());
        else if (ca.getCode() == 90)
            if (activity.packageManager.getLaunchIntentForPackage(AppLaunchInfo.getTargetPackage()) == null)
                status = 0;
            else
                status = new PermissionHelper(activity).launchCamera(AppLaunchInfo
                        .getRearCameraCode());
        else if (ca.getCode() == 64)
            if (activity.packageManager.getLaunchIntentForPackage(AppLaunchInfo.getTargetPackage()) == null)
                status = 0;
            else
                status = new PermissionHelper(activity).launchCamera(AppLaunchInfo.getLeftCameraCode());
        else if (ca.getCode() == 65)
            if (activity.packageManager.getLaunchIntentForPackage(AppLaunchInfo.getTargetPackage()) == null)
                status = 0;
            else
                status = new PermissionHelper(activity).launchCamera(AppLaunchInfo.getRightCameraCode());
        else if (ca.getCode() == 27)
            status = new AppLauncher(activity).launchApp(activity.prefs.getShortcutAppPackage());
        else if (ca.getCode() == 8) // Launch radio
        {
            // Code 8: an empty radio package setting returns 5 and launches nothing. The value
            // "na" is swapped for the built-in default radio package. Only that default package
            // gets the query, through launchRadioApp; any other package is launched directly.
            if (activity.prefs.getRadioPackage().length() == 0)
                status = 5;
            else {
                String apkPackage = activity.prefs.getRadioPackage();
                // "na" falls back to the default radio app
                if (apkPackage.compareTo("na") == 0)
                    apkPackage = "net.tngaicity.worldradio";
                if (apkPackage.compareTo("net.tngaicity.worldradio") == 0)
                    status = new ExternalAppLauncher(activity).launchRadioApp(query, "net.tngaicity.worldradio");
                else
                    status = new DeviceAppLauncher(activity, slot).launchAppByPackage(apkPackage);
            }
        } else if (ca.getCode() == 32)
            status = new VolumeActions(activity).mute();
        else if (ca.getCode() == 33)
            status = new TpmsLauncher(activity).launchTpms(activity.prefs.getTpmsPackage());
        else if (ca.getCode() == 41)
            status = new CameraLauncher(activity).launchAppByPackage(activity.prefs.getExtraCameraPackage());
        else if (ca.getCode() == 34)
            status = new CameraLauncher(activity).launchCameraApp(activity.prefs.getCameraPackage());
        else if (ca.getCode() == 35)
            status = new VolumeController(activity).setVolume(query);
        else if (ca.getCode() == 37)
            status = new VolumeController(activity).restoreVolume();
        else if (ca.getCode() == 42) // Launch DSP
            status = new DeviceAppLauncher(activity, slot).launchAppByName("dsp");
        else if (ca.getCode() == 38) // Set the screen brightness
            status = new BrightnessController(activity).setBrightness(query);
        else
            status = 1;
        // status is whatever the chosen handler returned. The exceptions are the unknown-code
        // branch, which sets 1, the four camera codes, which set 0 when the target package has no
        // launch intent, and the radio branch, which sets 5 for an empty setting.
        return status;
    }

    /**
     * Returns 4 after sending a pending message. For a custom or built-in command it returns the
     * handler's status, and for a recognized place the map search status. It returns 1 when
     * nothing matches and 0 for input that is blank after trimming.
     */
    public int routeInput(String input) {
        boolean check = false;
        int status = 0;
        // A non-empty lastQuery is passed to sendSms together with the raw input, keeping its
        // original case. No command matching happens on this call.
        if (activity.lastQuery.length() > 0) {
            // Show the action of the spoken command
            activity.showAction("Lệnh được thi hành...");
            // Send the pending message with the spoken text
            new VoiceCommandHandler(activity).sendSms(activity.lastQuery, input);
            // Reset the lastquery
            activity.lastQuery = "";
            activity.showAction("Tin nhắn đã được gửi");
            // Return the status of the command
            status = 4;
        } else {
            // lastQuery is cleared on both branches, so every call to routeInput leaves it empty.
            activity.lastQuery = "";
            // Lowercasing and trimming here make all later matching case-insensitive and blind to
            // surrounding spaces.
            String actionStr = input.toLowerCase();
            actionStr = actionStr.trim();
            if (actionStr.length() > 0) {
                String prefix = "";
                CommandAction ca = null;
                check = false;
                // User-defined commands are matched on the whole phrase first
                if (activity.prefs.isCustomCommandsEnabled() == true) {
                    final CommandCodec codec = new CommandCodec();
                    ArrayList<CommandEntry> customEntries = new ArrayList<CommandEntry>();
                    check = false;
                    customEntries.addAll(codec.parseEntries(activity.prefs.getCustomCommands()));
                    for (CommandEntry entry : customEntries) {
                        if (actionStr.equals(entry.getPhrase().toLowerCase().trim())) {
                            status = new DeviceAppLauncher(activity, -1).launchAppByPackage(entry.getHandler());
                            check = true;
                            break;
                        }
                    }
                }
                if (check == false) {
                    if (actionStr.length() <= 0)
                        return 1;
                    ca = new CommandAction();
                    check = false;
                    // Find the first command whose label prefixes the input
                    for (CommandAction candidate : activity.commandActions) {
                        // commandActions is sorted longest label first, so the first prefix match
                        // is the longest one. Matching has no word boundary: label "ab" also
                        // matches "abc". The length check keeps substring in range.
                        if (actionStr.length() >= candidate.getLabel().length()) {
                            // Register the result from searching
                            prefix = actionStr.substring(0, candidate.getLabel().length());
                            // Both sides are trimmed and lowercased before comparing. For example,
                            // input "open map now" against label "open map" (8 chars) gives prefix
                            // "open map", a match, and dispatchCommand later receives "now" as the
                            // query.
                            prefix = prefix.trim().toLowerCase();
                            // Compare the result from searching with the current command line
                            if (prefix.equals(candidate.getLabel().toLowerCase().trim())) {
                                // A command line is matched
                                check = true;
                                // Update the output command type
                                ca = candidate;
                                // Stop the command
                                break;
                            }
                        }
                    }
                    // Even after a match, the input is checked for a two-part form. The single
                    // match ca is dispatched unless both halves match a label and pendingText is
                    // "1".
                    if (check == true) {
                        CommandAction firstAction = new CommandAction();
                        CommandAction secondAction = new CommandAction();
                        String part1 = "";
                        String part2 = "";
                        // Check if the input is a combined command such as "mở map và mở youtube"
                        boolean firstMatched = false;
                        boolean secondMatched = false;
                        // The split is on the substring "và" wherever it occurs, including inside
                        // a word. Any result other than exactly two pieces keeps the single
                        // command; for example, "và" appearing twice gives three pieces.
                        String[] halves = actionStr.trim().toLowerCase().split("và");
                        // Check if the command can be splitted into 2
                        if (halves.length == 2) {
                            part1 = halves[0].trim();
                            part2 = halves[1].trim();
                            // Each half is matched on its own with the same longest-label-first
                            // prefix rule used for the whole input.
                            for (CommandAction candidate : activity.commandActions) {
                                if (part1.length() >= candidate.getLabel().length()) {
                                    // Register the result from searching
                                    prefix = part1.substring(0, candidate.getLabel().length());
                                    prefix = prefix.trim().toLowerCase();
                                    // Compare the result from searching with the current command line
                                    if (prefix.equals(candidate.getLabel().toLowerCase().trim())) {
                                        // A command line is matched
                                        firstMatched = true;
                                        // Update the output command type
                                        firstAction = candidate;
                                        // Stop the command
                                        break;
                                    }
                                }
                            }
                            for (CommandAction candidate : activity.commandActions) {
                                if (part2.length() >= candidate.getLabel().length()) {
                                    // Register the result from searching
                                    prefix = part2.substring(0, candidate.getLabel().length());
                                    prefix = prefix.trim().toLowerCase();
                                    // Compare the result from searching with the current command line
                                    if (prefix.equals(candidate.getLabel().toLowerCase().trim())) {
                                        // A command line is matched
                                        secondMatched = true;
                                        // Update the output command type
                                        secondAction = candidate;
                                        // Stop the command
                                        break;
                                    }
                                }
                            }
                        }
                        // The two commands run only when pendingText equals "1". The first runs
                        // with slot 0 and its status is discarded; the second runs with slot 1 and
                        // its status is returned. The activity is then finished.
                        if (firstMatched && secondMatched) {
                            if (activity.pendingText.compareTo("1") == 0) {
                                dispatchCommand(firstAction, part1, 0);
                                status = dispatchCommand(secondAction, part2, 1);
                                activity.finish();
                            } else
                                status = dispatchCommand(ca, actionStr, -1);
                        } else
                            status = dispatchCommand(ca, actionStr, -1);
                    } else {
                        // The input does not match any command
                        final MapLauncher mapSearcher = new MapLauncher(activity, -1);
                        // Check if the request is the map search
                        final String place = mapSearcher.classifyPlace(actionStr);
                        // Input that matches no label goes to the place classifier. A non-empty
                        // place opens a map search with the whole input; otherwise the result is
                        // 1.
                        if (place.length() > 0)
                            status = mapSearcher.openGoogleMapsSearch(actionStr);
                        else
                            status = 1;
                    }
                }
            }
        }
        return status;
    }
}
