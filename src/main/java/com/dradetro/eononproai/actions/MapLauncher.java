/*
 * Turns navigation and place-search commands into launches of a map app on the device.
 * startNavigation checks location permission, picks mapType, strips app-name phrases and passes
 * the rest to searchAddress. The geocoding result reaches NavigationHandler, which either passes
 * coordinates to launchByMapType or falls back to SearchTask; that task fetches search results and
 * then calls launchByMapType itself. The launch methods read coordinates as newline-separated
 * "lat\nlng" text and report an integer code through activity.handleCommand(code, true). mapType
 * is written by startNavigation before the asynchronous lookup and is read when its result
 * arrives. openGoogleMapsSearch and navigateToAddress return their code instead of reporting it.
 */
package com.dradetro.eononproai.actions;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import androidx.core.app.ActivityOptionsCompat;

import com.dradetro.eononproai.MainActivity;
import com.dradetro.eononproai.geo.GeocodeHelper;
import com.dradetro.eononproai.launcher.AppLauncher;
import com.dradetro.eononproai.places.PlaceGroup;
import com.dradetro.eononproai.license.NavitelChecker;
import com.dradetro.eononproai.permission.PermissionHelper;
import com.dradetro.eononproai.search.SearchFetcher;
import com.dradetro.eononproai.search.SearchItem;
import com.dradetro.eononproai.util.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Uses the MainActivity for package lookups, toasts, startActivity and result reporting. One
 * instance keeps its mapType across the asynchronous steps of a startNavigation call.
 */
public class MapLauncher {

    /**
     * -1 starts apps with no launch options. Any other value adds a windowing-mode bundle, and the
     * value itself is stored as the split-screen create mode.
     */
    private int windowMode = -1;
    /**
     * Selects the target in launchByMapType: 0 for com.google.android.apps.maps, 1 for com.navitel
     * and 2 for com.vietmap.s1OBU; any other value takes the same route as 0. It stays 0 until
     * startNavigation sets it.
     */
    private int mapType = 0;
    private MainActivity activity;

    public MapLauncher(MainActivity activity, int windowMode) {
        this.activity = activity;
        this.windowMode = windowMode;
    }

    /**
     * Sends the coordinate text in command to the launcher for mapType; key goes along as start
     * text only on the VietMap route. For types 1 and 2 the package's launch intent is checked
     * first. When that intent is absent, only a toast is shown and no launch method runs, so
     * handleCommand is not called from here.
     */
    private void launchByMapType(String command, String key) {
        switch (mapType) {
            case 0:
                launchGoogleMaps(command);
                break;
            case 1:
                boolean installedNavitel = activity.getPackageManager().getLaunchIntentForPackage("com.navitel") != null;
                if (installedNavitel) {
                    launchNavitel(command, "com.navitel");
                } else {
                    Toast.makeText(activity, "Ứng dụng Navitel chưa được cài đặt. Hãy sử dụng Google Maps thay thế", Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                boolean installedVietMap = activity.getPackageManager().getLaunchIntentForPackage("com.vietmap.s1OBU") != null;
                if (installedVietMap) {
                    launchVietMap(command, key);
                } else {
                    Toast.makeText(activity, "Ứng dụng VietMap chưa được cài đặt. Hãy sử dụng Google Maps thay thế", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                launchGoogleMaps(command);
                break;
        }
    }

    /**
     * Receives the geocoding result posted by GeocodeHelper. Only a message with what == 1 and all
     * four keys (status, target, coor and start) is read. Any other message leaves address and
     * startText null and ends with code 2.
     */
    private class NavigationHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            String address = null,
                    startText = null;
            boolean runNavigation = false;
            if (message.what == 1) {
                Bundle bundle = message.getData();
                if (bundle != null && bundle.containsKey("status") && bundle.containsKey("target")
                        && bundle.containsKey("coor") && bundle.containsKey("start")) {
                    // coor holds the coordinate text and target the place text. start must be
                    // present but is never read.
                    address = bundle.getString("coor");
                    startText = bundle.getString("target");
                    runNavigation = bundle.getBoolean("status");
                }
            }
            // 6 is reported both when a launch was dispatched and when a SearchTask was started.
            // In the second case the task calls handleCommand again when it finishes.
            int returnId = 6;

            // Falls back to a text search whenever the coordinates are missing or empty or the
            // status flag is false, as long as target text exists; with no target text the code
            // becomes 2. Example: coor "" with target "cây xăng" starts SearchTask("cây xăng",
            // "cây xăng").
            if (address == null || startText == null) {
                if (startText != null && !startText.isEmpty()) {
                    new SearchTask().execute(startText, startText);
                } else {
                    returnId = 2;
                }
            } else {
                if (address.isEmpty() || !runNavigation) {
                    if (startText != null && !startText.isEmpty()) {
                        new SearchTask().execute(startText, startText);
                    } else {
                        returnId = 2;
                    }
                } else {
                    // This is the only direct launch path: non-empty coordinates with status true.
                    launchByMapType(address, startText);
                }
            }
            activity.handleCommand(returnId, true);
        }
    }

    /**
     * Fallback search run off the main thread. args[0] is the query and args[1] the subtitle; both
     * are trimmed, so neither may be null.
     */
    class SearchTask extends AsyncTask<String, String, PlaceGroup> {
        @Override
        protected PlaceGroup doInBackground(String... args) {
            // Accents are removed first, then spaces become '+', so the query fits into the URL
            // path.
            String url = "https://www.google.com/maps/search/" +
                    AppUtils.removeVietnameseAccents(args[0].trim()).replace(" ", "+");
            // A fresh PlaceGroup is returned even when fetching throws; title, subtitle and items
            // then keep whatever PlaceGroup starts with.
            PlaceGroup result = new PlaceGroup();
            List<SearchItem> items = new ArrayList();
            try {
                SearchFetcher fetcher = new SearchFetcher();
                fetcher.setUrl(url);
                fetcher.addMapLocation();
                items = fetcher.getResults();
                result.setTitle(args[0].trim());
                result.setSubtitle(args[1].trim());
                result.setItems(items);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(PlaceGroup group) {
            super.onPostExecute(group);

            // 6 is reported after a launch is dispatched, and 2 when items are null or empty. The
            // launch methods may also call handleCommand themselves, so one search can report
            // twice.
            int returnId = 6;

            if (group != null) {
                if (group.getItems() != null) {
                    if (group.getItems().size() > 0) {
                        launchByMapType(group.getItems().get(0).getTitle(), group.getSubtitle());
                    } else {
                        if (group.getTitle() != null) {
                            if (mapType == 1) {
                                Toast.makeText(activity, "Đã gặp một lỗi không xác định được khi mở ứng dụng VietMap. Hãy sử dụng tạm thời Google Maps thay thế", Toast.LENGTH_SHORT).show();
                            }
                        }
                        returnId = 2;
                    }
                } else {
                    if (group.getTitle() != null) {
                        if (mapType == 1) {
                            Toast.makeText(activity, "Đã gặp một lỗi không xác định được khi mở ứng dụng VietMap. Hãy sử dụng tạm thời Google Maps thay thế", Toast.LENGTH_SHORT).show();
                        }
                    }
                    returnId = 2;
                }
            } else {
                returnId = 2;
            }
            activity.handleCommand(returnId, true);
        }
    }

    /**
     * Needs at least two newline-separated parts in address, otherwise it reports 2. When
     * activity.pendingNote equals "okei", the coordinates go to ExternalAppLauncher.launchVietMap
     * and its return value becomes the code. Otherwise the package is only opened through its
     * launch intent, without any coordinates.
     */
    private void launchVietMap(String address, String startText) {
        int returnId = 6;
        List<String> geographic = new ArrayList<>();
        geographic.addAll(Arrays.asList(address.split("\n")));

        if (geographic.size() > 1) {
            if (activity.pendingNote.compareTo("okei") == 0) {
                ExternalAppLauncher launcher = new ExternalAppLauncher(activity);
                Double lat, lng;
                String lt;
                String lg;
                // Unless activity.pendingName is "1", 0.005 is added to the latitude and 0.05 to
                // the longitude. Example: "10.5\n106.5" gives about 10.505 and 106.55. With "1",
                // the text is passed through unparsed.
                if (activity.pendingName.compareTo("1") != 0) {
                    lat = Double.parseDouble(geographic.get(0)) + 0.005;
                    lng = Double.parseDouble(geographic.get(1)) + 0.05;
                    lt = Double.toString(lat);
                    lg = Double.toString(lng);
                } else {
                    lt = geographic.get(0);
                    lg = geographic.get(1);
                }
                returnId = launcher.launchVietMap(address, lt, lg, startText, windowMode);
            } else {
                boolean showNotInstalled = false;
                PackageManager pm = activity.getPackageManager();
                Intent intent = pm.getLaunchIntentForPackage("com.vietmap.s1OBU");
                if (intent != null) {
                    Bundle bundle = null;
                    try {
                        // A windowMode of -1 starts without options. Otherwise 0 requests
                        // windowing mode 3 and any other value requests 4.
                        if (windowMode == -1) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                        } else {
                            ActivityOptionsCompat options = ActivityOptionsCompat.makeBasic();
                            bundle = options.toBundle();
                            if (bundle != null) {
                                if (windowMode == 0)
                                    bundle.putInt("android.activity.windowingMode", 3);
                                else
                                    bundle.putInt("android.activity.windowingMode", 4);
                                bundle.putInt("android:activity.splitScreenCreateMode", windowMode);
                            }

                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            if (bundle != null)
                                activity.startActivity(intent, bundle);
                            else
                                activity.startActivity(intent);
                        }
                        // Reached only if startActivity did not throw.
                        returnId = 4;
                    } catch (Exception e) {
                        // Any launch exception shows the same toast as a missing package.
                        showNotInstalled = true;
                    }
                } else {
                    showNotInstalled = true;
                }

                if (showNotInstalled) {
                    Toast.makeText(activity, "Ứng dụng VietMap chưa được cài đặt. Hãy sử dụng Google Maps thay thế", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            returnId = 2;
        }

        // A successful launch, or a launcher result of 4, is not reported from here.
        if (returnId != 4) {
            activity.handleCommand(returnId, true);
        }
    }

    /**
     * Starts turn-by-turn navigation in com.google.android.apps.maps and always reports exactly
     * one code. It reports 4 on launch, 8 if startActivity throws, 6 when the package has no
     * launch intent and its store page is opened instead, and 2 when address has fewer than two
     * lines.
     */
    private void launchGoogleMaps(String address) {
        int returnId = 8;
        List<String> geographic = new ArrayList<>();
        geographic.addAll(Arrays.asList(address.split("\n")));
        // Lines after the second are ignored. parseDouble runs outside the try, so when
        // pendingName is not "1" a non-numeric part throws NumberFormatException before any code
        // is reported.
        if (geographic.size() > 1) {
            // With pendingName "1", the raw text is sent as a q= query; otherwise the shifted
            // numbers go as ll=. Example: "10.5\n106.5" with pendingName "0" gives about
            // google.navigation:ll=10.505,106.55.
            String mapIntentGps = "google.navigation:q=" + geographic.get(0) + "," + geographic.get(1);
            if (activity.pendingName.compareTo("1") != 0) {
                Double lat = Double.parseDouble(geographic.get(0)) + 0.005;
                Double lng = Double.parseDouble(geographic.get(1)) + 0.05;
                mapIntentGps = "google.navigation:ll=" + lat + "," + lng;
            }
            Uri gmmIntentUri = Uri.parse(mapIntentGps);
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            mapIntent.setPackage("com.google.android.apps.maps");
            PackageManager pm = activity.getPackageManager();
            // The launch intent serves only as an installed check; the ACTION_VIEW intent is the
            // one started.
            Intent intent = pm.getLaunchIntentForPackage(mapIntent.getPackage());
            if (intent != null) {
                try {
                    Bundle bundle = null;
                    if (windowMode == -1) {
                        mapIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(mapIntent);
                    } else {
                        ActivityOptionsCompat options = ActivityOptionsCompat.makeBasic();
                        bundle = options.toBundle();
                        if (bundle != null) {

                            if (windowMode == 0)
                                bundle.putInt("android.activity.windowingMode", 3);
                            else
                                bundle.putInt("android.activity.windowingMode", 4);
                            bundle.putInt("android:activity.splitScreenCreateMode", windowMode);
                        }
                        mapIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (bundle != null) {
                            activity.startActivity(mapIntent, bundle);
                        } else {
                            activity.startActivity(mapIntent);
                        }
                    }
                    returnId = 4;
                } catch (Exception e) {

                }
            } else {
                returnId = 6;
                new AppLauncher(activity).openMarketPage("com.google.android.apps.maps");
            }
        } else {
            returnId = 2;
        }

        activity.handleCommand(returnId, true);
    }

    /**
     * Sends coordinates to com.navitel and always reports one code. It reports 4 on launch, 6
     * after a toast for a missing package or a launch error, and 2 for fewer than two lines.
     */
    private void launchNavitel(String address, String startText) {
        int returnId = 6;
        List<String> geographic = new ArrayList<>();
        geographic.addAll(Arrays.asList(address.split("\n")));

        if (geographic.size() > 1) {
            // The URI form depends on NavitelChecker.isNavitelInstalled(). false sends a
            // google.navigation:ll= URI and true a geo:0,0?q= URI. Both go to com.navitel and use
            // the same offset rule on pendingName as launchGoogleMaps.
            NavitelChecker navitelChecker = new NavitelChecker(activity);
            if (!navitelChecker.isNavitelInstalled()) {
                String mapIntentGps = "google.navigation:ll=" + geographic.get(0) + "," + geographic.get(1);
                if (activity.pendingName.compareTo("1") != 0) {
                    Double lat = Double.parseDouble(geographic.get(0)) + 0.005;
                    Double lng = Double.parseDouble(geographic.get(1)) + 0.05;
                    mapIntentGps = "google.navigation:ll=" + lat + "," + lng;
                }
                Uri gmmIntentUri = Uri.parse(mapIntentGps);
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                mapIntent.setPackage("com.navitel");
                mapIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PackageManager pm = activity.getPackageManager();
                Intent intent = pm.getLaunchIntentForPackage(mapIntent.getPackage());
                // Both branches repeat the same installed check and windowMode handling and differ
                // only in the URI.
                if (intent != null) {
                    try {
                        Bundle bundle = null;
                        if (windowMode == -1) {
                            mapIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(mapIntent);
                        } else {
                            ActivityOptionsCompat options = ActivityOptionsCompat.makeBasic();
                            bundle = options.toBundle();
                            if (bundle != null) {

                                if (windowMode == 0)
                                    bundle.putInt("android.activity.windowingMode", 3);
                                else
                                    bundle.putInt("android.activity.windowingMode", 4);
                                bundle.putInt("android:activity.splitScreenCreateMode", windowMode);
                            }

                            mapIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            if (bundle != null)
                                activity.startActivity(mapIntent, bundle);
                            else
                                activity.startActivity(mapIntent);
                        }
                        returnId = 4;
                    } catch (Exception e) {
                        Toast.makeText(activity, "Đã gặp một lỗi không xác định được khi mở ứng dụng Navitel. Bạn hãy chuyển sang sử dụng Google Maps tạm thời", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(activity, "Ứng dụng Navitel chưa được cài đặt. Bạn hãy chuyển sang sử dụng Google Maps tạm thời", Toast.LENGTH_SHORT).show();
                }
            } else {
                String mapIntentGps = "geo:0,0?q=" + geographic.get(0) + "," + geographic.get(1);
                if (activity.pendingName.compareTo("1") != 0) {
                    Double lat = Double.parseDouble(geographic.get(0)) + 0.005;
                    Double lng = Double.parseDouble(geographic.get(1)) + 0.05;
                    mapIntentGps = "geo:0,0?q=" + lat + "," + lng;
                }
                Uri gmmIntentUri = Uri.parse(mapIntentGps);
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                mapIntent.setPackage("com.navitel");
                mapIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PackageManager pm = activity.getPackageManager();
                Intent intent = pm.getLaunchIntentForPackage(mapIntent.getPackage());
                if (intent != null) {
                    try {
                        Bundle bundle = null;
                        if (windowMode == -1) {
                            mapIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(mapIntent);
                        } else {
                            ActivityOptionsCompat options = ActivityOptionsCompat.makeBasic();
                            bundle = options.toBundle();
                            if (bundle != null) {

                                if (windowMode == 0)
                                    bundle.putInt("android.activity.windowingMode", 3);
                                else
                                    bundle.putInt("android.activity.windowingMode", 4);
                                bundle.putInt("android:activity.splitScreenCreateMode", windowMode);
                            }
                            mapIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            if (bundle != null)
                                activity.startActivity(mapIntent, bundle);
                            else
                                activity.startActivity(mapIntent);
                        }
                        returnId = 4;
                    } catch (Exception e) {
                        Toast.makeText(activity, "Đã gặp một lỗi không xác định được khi mở ứng dụng Navitel. Bạn hãy chuyển sang sử dụng Google Maps tạm thời", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(activity, "Ứng dụng Navitel chưa được cài đặt. Bạn hãy chuyển sang sử dụng Google Maps tạm thời", Toast.LENGTH_SHORT).show();
                }
            }

        } else {
            returnId = 2;
        }
        activity.handleCommand(returnId, true);
    }

    /**
     * Opens a category search for type in com.google.android.apps.maps, with no windowMode
     * options. Returns 4 on launch, 8 if startActivity throws, and 6 when the package is missing
     * and its store page was opened. A type that classifyPlace does not match yields the bare
     * query geo:0,0?q=.
     */
    public int openGoogleMapsSearch(String type) {
        String mapIntentGps = "geo:0,0?q=" + classifyPlace(type);
        Uri gmmIntentUri = Uri.parse(mapIntentGps);
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        mapIntent.setPackage("com.google.android.apps.maps");
        mapIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PackageManager pm = activity.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(mapIntent.getPackage());
        int returnId = 6;
        if (intent != null) {
            try {
                // Set before startActivity so the catch can overwrite it with 8.
                returnId = 4;
                activity.startActivity(mapIntent);
            } catch (Exception e) {
                returnId = 8;
            }
        } else {
            AppLauncher launcher = new AppLauncher(activity);
            launcher.openMarketPage("com.google.android.apps.maps");
        }
        return returnId;
    }

    /**
     * Removes app-name phrases so that only the destination is left for geocoding. Replacements
     * run in order and are case-sensitive. In the navitel and vietmap groups each longer phrase
     * comes before its shorter parts, so the connecting word goes with the name: "nhà hát bằng
     * navitel" loses "bằng navitel" whole and trims to "nhà hát". The repeated navitel phrases
     * find nothing left. Every "bản đồ" is removed before the google maps phrases are tried.
     */
    public String stripAppNames(String command) {
        return command
                .replace("qua bản đồ navitel", "")
                .replace("qua phần mềm navitel", "")
                .replace("bằng bản đồ navitel", "")
                .replace("bằng phần mềm navitel", "")
                .replace("với bản đồ navitel", "")
                .replace("với phần mềm navitel", "")
                .replace("bằng navitel", "")
                .replace("với navitel", "")
                .replace("qua navitel", "")
                .replace("navitel", "")
                .replace("bằng navitel", "")
                .replace("với navitel", "")
                .replace("qua navitel", "")
                .replace("navitel", "")
                .replace("qua bản đồ vietmap", "")
                .replace("qua phần mềm vietmap", "")
                .replace("qua phần mềm viet map", "")
                .replace("qua bản đồ viet map", "")
                .replace("bằng bản đồ viet map", "")
                .replace("bằng bản đồ vietmap", "")
                .replace("bằng phần mềm viet map", "")
                .replace("bằng phần mềm vietmap", "")
                .replace("với phần mềm viet map", "")
                .replace("với phần mềm vietmap", "")
                .replace("bằng viet map", "")
                .replace("với viet map", "")
                .replace("bằng vietmap", "")
                .replace("với vietmap", "")
                .replace("qua vietmap", "")
                .replace("vietmap", "")
                .replace("qua viet map", "")
                .replace("viet map", "")
                .replace("bản đồ", "")
                .replace("qua bản đồ google maps", "")
                .replace("bằng bản đồ google maps", "")
                .replace("với bản đồ google maps", "")
                .replace("bằng phần mềm google maps", "")
                .replace("qua phần mềm google maps", "")
                .replace("với phần mềm google maps", "")
                .replace("với bản đồ google maps", "")
                .replace("bằng google maps", "")
                .replace("với google maps", "")
                .replace("qua google maps", "")
                .replace("google maps", "")
                .trim();
    }

    /**
     * Trims the target and, if anything remains, starts an asynchronous geocoding lookup that
     * reports to a new NavigationHandler. The no-argument Handler binds to the calling thread's
     * Looper, so this must run on a thread that has one. Empty text reports code 1 at once.
     */
    public void searchAddress(String targetText) {
        targetText = targetText.trim();
        if (targetText.length() > 0) {
            GeocodeHelper.lookupLocation(targetText, activity.getApplicationContext(), new NavigationHandler());
        } else {
            activity.handleCommand(1, true);
        }
    }

    /**
     * Maps keywords in the query to a fixed search phrase. Tests run top to bottom and the first
     * match wins, so their order settles overlaps. Example: "ăn sáng" does not contain "quán ăn"
     * but does contain "ăn sáng", so it gives "quán phở" before the broader "ăn" test is reached.
     * The initial "quán bia" is always overwritten, and no match returns an empty string.
     */
    public String classifyPlace(String queryObject) {
        String place = "quán bia";
        // indexOf is case-sensitive, so keywords such as "atm" match only lower-case text.
        if (queryObject.indexOf("xăng") != -1) {
            place = "cây xăng";
        } else if (queryObject.indexOf("đói") != -1
                || queryObject.indexOf("quán ăn") != -1
                || queryObject.indexOf("quán cơm") != -1) {
            place = "quán cơm";
        } else if (queryObject.indexOf("phở") != -1
                || queryObject.indexOf("ăn sáng") != -1) {
            place = "quán phở";
        } else if (queryObject.indexOf("ăn") != -1) {
            place = "quán ăn";
        } else if (queryObject.indexOf("cafe") != -1
                || queryObject.indexOf("cà phê") != -1) {
            place = "quán cafe";
        } else if (queryObject.indexOf("bệnh viện") != -1) {
            place = "bệnh viện";
        } else if (queryObject.indexOf("hiệu thuốc") != -1) {
            place = "hiệu thuốc";
        } else if (queryObject.indexOf("atm") != -1
                || queryObject.indexOf("rút tiền") != -1
                || queryObject.indexOf("ngân hàng") != -1) {
            place = "cây atm";
        } else if (queryObject.indexOf("karaoke") != -1) {
            place = "quán karaoke";
        } else if (queryObject.indexOf("gửi xe") != -1
                || queryObject.indexOf("đỗ xe") != -1
                || queryObject.indexOf("giữ xe") != -1) {
            place = "bãi đỗ xe";
        } else if (queryObject.indexOf("quán bia") != -1
                || queryObject.indexOf("bia") != -1
                || queryObject.indexOf("nhậu") != -1) {
            place = "quán bia";
        } else if (queryObject.indexOf("rượu") != -1) {
            place = "quán rượu";
        } else if (queryObject.indexOf("lẩu") != -1) {
            place = "quán lẩu";
        } else if (queryObject.indexOf("vé máy bay") != -1) {
            place = "đại lý vé máy bay";
        } else if (queryObject.indexOf("mát xa") != -1
                || queryObject.indexOf("matxa") != -1
                || queryObject.indexOf("massage") != -1
                || queryObject.indexOf("mệt") != -1) {
            place = "quán massage";
        } else if (queryObject.indexOf("nhà nghỉ") != -1
                || queryObject.indexOf("khách sạn") != -1) {
            place = "nhà nghỉ";
        } else if (queryObject.indexOf("siêu thị") != -1
                || queryObject.indexOf("chợ") != -1) {
            place = "siêu thị";
        } else {
            place = "";
        }
        return place;
    }

    /**
     * Entry point for a navigation command. Returns 12 after requesting location permission when
     * it is missing, 1 for an empty command, and 6 once an address search has started. The launch
     * result arrives later through handleCommand.
     */
    public int startNavigation(String command) {

        PermissionHelper helper = new PermissionHelper(activity);
        if (!helper.isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            Toast.makeText(activity, "Bạn chưa cấp phép quyền quyền truy cập vị trí.", Toast.LENGTH_SHORT).show();
            helper.requestFineLocation();
            return 12;
        }

        // mapId serves as the default stored map type, then as the app choice under setting 3, and
        // finally as the return code.
        int mapId = 0;

        // Stores 0 on first use so getMapType has a value to return.
        if (!activity.prefs.hasMapType()) {
            activity.prefs.setMapType(mapId);
        }

        if (command.length() > 0) {
            // Setting 3 picks the app from the command words: "google map", which also matches
            // "google maps", gives 0, and "navitel" gives 1. Any other setting is copied straight
            // into mapType, so values outside 0 to 2 take launchByMapType's default route.
            if (activity.prefs.getMapType() == 3) {
                if (command.indexOf("google map") != -1) {
                    mapType = 0;
                } else {
                    mapId = 1;
                    if (command.indexOf("navitel") != -1) {
                        mapType = mapId;
                    } else {
                        // VietMap is used whenever no other app is named
                        mapId = 2;
                        mapType = mapId;
                    }
                }
            } else {
                mapType = activity.prefs.getMapType();
            }
            // App names are stripped only after mapType is chosen, because that choice reads them.
            command = stripAppNames(command);

            mapId = 6;

            // mapType must already be set here, because the handler uses it when the lookup
            // completes.
            searchAddress(command);

        } else {
            mapId = 1;
        }
        return mapId;
    }

    /**
     * Starts navigation to a free-text address in com.google.android.apps.maps and returns the
     * code instead of reporting it. Returns 4 on launch, 8 if startActivity throws, 6 when the
     * package is missing and its store page was opened, and 2 when the converted text is empty.
     * Spaces in the accent-stripped text become '+' before the text is placed in
     * google.navigation:q=.
     */
    public int navigateToAddress(String address) {
        int codeId = 8;
        address = AppUtils.removeVietnameseAccents(address).replace(" ", "+");
        // The check runs after conversion, and spaces have become '+' by then, so input made only
        // of spaces still passes it.
        if (address.length() > 0) {
            String mapIntentGps = "google.navigation:q=" + address;
            Uri gmmIntentUri = Uri.parse(mapIntentGps);
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            mapIntent.setPackage("com.google.android.apps.maps");
            mapIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PackageManager pm = activity.getPackageManager();
            Intent intent = pm.getLaunchIntentForPackage(mapIntent.getPackage());
            if (intent != null) {
                try {
                    Bundle bundle = null;
                    if (windowMode == -1) {
                        mapIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(mapIntent);
                    } else {
                        ActivityOptionsCompat options = ActivityOptionsCompat.makeBasic();
                        bundle = options.toBundle();
                        if (bundle != null) {

                            if (windowMode == 0)
                                bundle.putInt("android.activity.windowingMode", 3);
                            else
                                bundle.putInt("android.activity.windowingMode", 4);
                            bundle.putInt("android:activity.splitScreenCreateMode", windowMode);
                        }

                        mapIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        if (bundle != null)
                            activity.startActivity(mapIntent, bundle);
                        else
                            activity.startActivity(mapIntent);
                    }
                    codeId = 4;
                } catch (Exception e) {

                }
            } else {
                codeId = 6;
                new AppLauncher(activity).openMarketPage("com.google.android.apps.maps");
            }
        } else {
            codeId = 2;
        }
        return codeId;
    }
}
