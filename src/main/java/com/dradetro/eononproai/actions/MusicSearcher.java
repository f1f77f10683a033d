/*
 * Turns a song request into playback in one of two music apps, chosen by
 * activity.prefs.getMusicAppType(): type 1 uses ht.nct, and any other value uses com.zing.mp3. The
 * public methods check that the target app is installed, start an AsyncTask that fetches results
 * off the main thread, and return a code at once. Each task's onPostExecute then picks a result,
 * opens it through AppLauncher and reports a second code through activity.handleCommand. The
 * activity's lastReply, lastHint and pendingKey fields carry the current song, the previous song
 * and the pick rule between calls. A separate helper builds a broadcast intent from coordinates.
 */
package com.dradetro.eononproai.actions;

import android.content.Intent;
import android.os.AsyncTask;

import com.dradetro.eononproai.MainActivity;
import com.dradetro.eononproai.launcher.AppLauncher;
import com.dradetro.eononproai.search.SearchFetcher;
import com.dradetro.eononproai.search.SearchItem;
import com.dradetro.eononproai.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches Zing MP3 or NCT depending on prefs.getMusicAppType() and opens the chosen song in that
 * app. State is shared with the activity through lastReply, lastHint and pendingKey.
 */
public class MusicSearcher {
    /**
     * Owning activity. The tasks read and write its lastReply, lastHint and pendingKey and call
     * its handleCommand, so every callback acts on this instance.
     */
    private MainActivity activity;
    private int windowMode = -1;

    /**
     * windowMode is passed on to every app launch made by this class.
     */
    public MusicSearcher(MainActivity activity, int windowMode) {
        this.activity = activity;
        // Passed to every AppLauncher.openApp call made here, and to each DeviceAppLauncher built
        // on an empty search.
        this.windowMode = windowMode;
    }

    // === Xử lý Zing MP3 ===
    class RecommendTask extends AsyncTask<String, String, List<SearchItem>> {
        @Override
        protected List<SearchItem> doInBackground(String... keys) {
            // Starts as an empty list, so an empty lastReply or a thrown fetch yields no results
            // and onPostExecute reports 2.
            List<SearchItem> result = new ArrayList<>();
            try {
                if (activity.lastReply.length() > 0) {
                    // Takes the last path segment of lastReply as the recommendation id. For
                    // "/bai-hat/x/ABC123.html", lastIndexOf("/") finds the final slash, substring
                    // gives "ABC123.html", and dropping ".html" leaves "ABC123".
                    int posSrcH = activity.lastReply.lastIndexOf("/");
                    String key = activity.lastReply.substring(posSrcH + 1).replace(".html", "");
                    String keyId = "https://mp3.zing.vn/xhr/recommend?type=audio&num=20&id=" + key;
                    SearchFetcher fetcher = new SearchFetcher();
                    fetcher.setUrl(keyId);
                    fetcher.addItemsFromJson();
                    result = fetcher.getResults();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(List<SearchItem> result) {
            super.onPostExecute(result);
            // Stays 2 unless at least one result comes back.
            int errcode = 2;
            if (result != null) {
                if (result.size() > 0) {
                    errcode = 4;
                    // compareTo is 0 only for exactly "1". A pendingKey of "1" picks the first
                    // result, and any other value picks the last: with 20 results, index 19.
                    int chosen = activity.pendingKey.compareTo("1") != 0 ? result.size() - 1 : 0;
                    String link = result.get(chosen).getLink();
                    // Trims and turns inner spaces into '+', so " /a b.html " becomes "/a+b.html".
                    // The link is kept host-relative because openZingPath adds the host.
                    link = link.trim().replace(" ", "+");
                    // The current song moves to lastHint before lastReply is overwritten, and
                    // playPreviousSong later opens that value.
                    activity.lastHint = activity.lastReply;
                    activity.lastReply = link;
                    openZingPath(link, "com.zing.mp3");
                }
            }
            // Runs on every path, so the activity gets 4 after a song is opened and 2 otherwise.
            activity.handleCommand(errcode, true);
        }
    }

    class ZingSearchTask extends AsyncTask<String, String, List<SearchItem>> {
        @Override
        protected List<SearchItem> doInBackground(String... params) {
            // The query is trimmed, passed through AppUtils.removeVietnameseAccents, and has its
            // spaces turned into %20: "my song" becomes "my%20song". No other character is encoded
            // here.
            String encodedKey = AppUtils.removeVietnameseAccents(params[0].trim()).replace(" ", "%20");
            String urlString = "https://ac.mp3.zing.vn/complete?type=artist,song,key,code&num=20&query=" + encodedKey;
            List<SearchItem> results = new ArrayList<>();
            try {
                SearchFetcher fetcher = new SearchFetcher();
                fetcher.setUrl(urlString);
                fetcher.addSongsFromJson();
                results = fetcher.getResults();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return results;
        }

        @Override
        protected void onPostExecute(List<SearchItem> result) {
            super.onPostExecute(result);
            int errcode;
            if (result != null) {
                if (result.size() > 0) {
                    errcode = 4;
                    // Uses the same pick rule as RecommendTask. Here lastHint is left unchanged,
                    // so a fresh search does not record a previous song.
                    int chosen = activity.pendingKey.compareTo("1") != 0 ? result.size() - 1 : 0;
                    String link = result.get(chosen).getLink().trim().replace(" ", "+");
                    activity.lastReply = link;
                    openZingPath(link, "com.zing.mp3");
                } else {
                    // With no results, the app is just launched, and DeviceAppLauncher's return
                    // value becomes the code passed to handleCommand.
                    DeviceAppLauncher deviceAppLauncher = new DeviceAppLauncher(activity, windowMode);
                    errcode = deviceAppLauncher.launchAppByPackage("com.zing.mp3");
                }
            } else {
                DeviceAppLauncher deviceAppLauncher = new DeviceAppLauncher(activity, windowMode);
                errcode = deviceAppLauncher.launchAppByPackage("com.zing.mp3");
            }
            activity.handleCommand(errcode, true);
        }
    }

    // === Xử lý NCT ===
    class NctRelatedTask extends AsyncTask<String, String, List<SearchItem>> {
        @Override
        protected List<SearchItem> doInBackground(String... keys) {
            List<SearchItem> result = new ArrayList<>();
            try {
                // For this app, lastReply holds a full song URL. That page is fetched and parsed
                // with addCskItems to get related items.
                if (activity.lastReply.length() > 0) {
                    SearchFetcher fetcher = new SearchFetcher();
                    fetcher.setUrl(activity.lastReply);
                    fetcher.addCskItems();
                    result = fetcher.getResults();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(List<SearchItem> result) {
            super.onPostExecute(result);
            int errcode = 2;
            if (result != null) {
                if (result.size() > 0) {
                    errcode = 4;
                    // lastHint is updated as soon as any result exists, even when the scan below
                    // finds no match and 2 is reported.
                    activity.lastHint = activity.lastReply;
                    // Any pendingKey other than "1" opens the first result with no filtering.
                    if (activity.pendingKey.compareTo("1") != 0) {
                        openSongUrl(result.get(0).getLink(), "ht.nct");
                        activity.lastReply = result.get(0).getLink();
                    } else {
                        // Không tìm thấy bài hợp lệ thì trả về 2
                        errcode = 2;
                        for (SearchItem item : result) {
                            // Picks the first link that starts with the 35-character song-page
                            // prefix and has something after it, has a non-empty key, and differs
                            // from the current song, so the same track is not reopened. The length
                            // test comes first so substring(0, 35) cannot throw on shorter links.
                            if (item.getLink().length() > 35 && item.getLink().substring(0, 35).compareTo("https://www.nhaccuatui.com/bai-hat/") == 0
                                    && item.getKey().length() > 0 && !activity.lastReply.equals(item.getLink())) {
                                openSongUrl(item.getLink(), "ht.nct");
                                activity.lastReply = item.getLink();
                                errcode = 4;
                                break;
                            }
                        }
                    }
                }
            }
            activity.handleCommand(errcode, true);
        }
    }

    class NctSearchTask extends AsyncTask<String, String, List<SearchItem>> {
        @Override
        protected List<SearchItem> doInBackground(String... params) {
            // Spaces become '+' for this site's query string, so "my song" becomes "my+song".
            String encodedKey = AppUtils.removeVietnameseAccents(params[0].trim()).replace(" ", "+");
            String urlString = "https://www.nhaccuatui.com/tim-kiem?q=" + encodedKey;
            List<SearchItem> results = new ArrayList<>();
            try {
                SearchFetcher fetcher = new SearchFetcher();
                fetcher.setUrl(urlString);
                fetcher.addLinkItems();
                results = fetcher.getResults();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return results;
        }

        @Override
        protected void onPostExecute(List<SearchItem> result) {
            super.onPostExecute(result);
            int errcode = 2;
            if (result != null) {
                if (result.size() > 0) {
                    errcode = 4;
                    if (activity.pendingKey.compareTo("1") != 0) {
                        openSongUrl(result.get(0).getLink(), "ht.nct");
                        activity.lastReply = result.get(0).getLink();
                    } else {
                        // Không tìm thấy bài hợp lệ thì trả về 2
                        errcode = 2;
                        for (SearchItem item : result) {
                            // Uses the same prefix-and-key filter as NctRelatedTask but with no
                            // check against lastReply, so a search may reopen the current song.
                            // lastHint is not touched here.
                            if (item.getLink().length() > 35 && item.getLink().substring(0, 35).compareTo("https://www.nhaccuatui.com/bai-hat/") == 0
                                    && item.getKey().length() > 0) {
                                openSongUrl(item.getLink(), "ht.nct");
                                activity.lastReply = item.getLink();
                                errcode = 4;
                                break;
                            }
                        }
                    }
                }
            }
            activity.handleCommand(errcode, true);
        }
    }

    private void openZingPath(String path, String pkg) {
        RemoteConfig rc = new RemoteConfig(activity);
        if (rc.shouldShow(1)) return;
        String url = "https://mp3.zing.vn" + path;
        AppLauncher launcher = new AppLauncher(activity);
        launcher.openApp(url, pkg, windowMode, true);
    }

    /**
     * Uses the same RemoteConfig gate as openZingPath, but the URL is used as given because NCT
     * links are already absolute.
     */
    private void openSongUrl(String url, String pkg) {
        RemoteConfig rc = new RemoteConfig(activity);
        if (rc.shouldShow(1)) return;
        AppLauncher launcher = new AppLauncher(activity);
        launcher.openApp(url, pkg, windowMode, true);
    }

    // === Phát bài được đề xuất ===
    public int playRecommended(String key) {
        // Returns 2 without doing anything when lastReply is empty. Returns 4 as soon as the task
        // starts, before any result is known, and 6 after prompting to install a missing app. A
        // null from getLaunchIntentForPackage counts as not installed.
        int errcode;
        if (activity.lastReply.length() > 0) {
            if (activity.prefs.getMusicAppType() == 0) {
                if (activity.getPackageManager().getLaunchIntentForPackage("com.zing.mp3") != null) {
                    new RecommendTask().execute();
                    errcode = 4;
                } else {
                    AppLauncher launcher = new AppLauncher(activity);
                    launcher.promptInstall("com.zing.mp3");
                    errcode = 6;
                }
            } else if (activity.prefs.getMusicAppType() == 1) {
                if (activity.getPackageManager().getLaunchIntentForPackage("ht.nct") != null) {
                    new NctRelatedTask().execute();
                    errcode = 4;
                } else {
                    AppLauncher launcher = new AppLauncher(activity);
                    launcher.promptInstall("ht.nct");
                    errcode = 6;
                }
            } else {
                if (activity.getPackageManager().getLaunchIntentForPackage("com.zing.mp3") != null) {
                    new RecommendTask().execute();
                    errcode = 4;
                } else {
                    AppLauncher launcher = new AppLauncher(activity);
                    launcher.promptInstall("com.zing.mp3");
                    errcode = 6;
                }
            }
        } else {
            errcode = 2;
        }
        return errcode;
    }

    // === Tìm kiếm bài hát theo key ===
    public int searchSong(String key) {
        int errcode;
        // A blank or whitespace-only key returns 2. Otherwise it uses the same app choice, install
        // check and return codes as playRecommended, with the search task in place of the
        // recommendation task.
        if (key.trim().length() > 0) {
            if (activity.prefs.getMusicAppType() == 0) {
                if (activity.getPackageManager().getLaunchIntentForPackage("com.zing.mp3") != null) {
                    new ZingSearchTask().execute(key, "com.zing.mp3");
                    errcode = 4;
                } else {
                    AppLauncher launcher = new AppLauncher(activity);
                    launcher.promptInstall("com.zing.mp3");
                    errcode = 6;
                }
            } else if (activity.prefs.getMusicAppType() == 1) {
                if (activity.getPackageManager().getLaunchIntentForPackage("ht.nct") != null) {
                    new NctSearchTask().execute(key, "ht.nct");
                    errcode = 4;
                } else {
                    AppLauncher launcher = new AppLauncher(activity);
                    launcher.promptInstall("ht.nct");
                    errcode = 6;
                }
            } else {
                if (activity.getPackageManager().getLaunchIntentForPackage("com.zing.mp3") != null) {
                    new ZingSearchTask().execute(key, "com.zing.mp3");
                    errcode = 4;
                } else {
                    AppLauncher launcher = new AppLauncher(activity);
                    launcher.promptInstall("com.zing.mp3");
                    errcode = 6;
                }
            }
        } else {
            errcode = 2;
        }
        return errcode;
    }

    public int searchSongIfNotEmpty(String key, String cmd) {
        int errcode;
        // Returns 2 for a blank key and otherwise whatever searchSong returns.
        if (key.trim().length() > 0) {
            errcode = searchSong(key);
        } else {
            errcode = 2;
        }
        return errcode;
    }

    // === Phát bài trước đó ===
    public int playPreviousSong(String key) {
        // Starts at 2, so an empty lastHint returns 2 untouched. The song is opened directly on
        // the calling thread, with no task and no handleCommand callback.
        int errcode = 2;
        if (activity.lastHint.length() > 0) {
            if (activity.prefs.getMusicAppType() == 0) {
                if (activity.getPackageManager().getLaunchIntentForPackage("com.zing.mp3") != null) {
                    openZingPath(activity.lastHint, "com.zing.mp3");
                    errcode = 4;
                } else {
                    AppLauncher launcher = new AppLauncher(activity);
                    launcher.promptInstall("com.zing.mp3");
                    errcode = 6;
                }
            } else if (activity.prefs.getMusicAppType() == 1) {
                // Unlike the Zing branches, this path calls openApp directly, so the
                // RemoteConfig.shouldShow(1) gate in openZingPath and openSongUrl is not applied.
                AppLauncher launcher = new AppLauncher(activity);
                if (activity.getPackageManager().getLaunchIntentForPackage("ht.nct") != null) {
                    // For NCT, lastHint holds a full URL and is opened directly. For Zing, it
                    // holds a path that openZingPath prefixes with the host.
                    launcher.openApp(activity.lastHint, "ht.nct", windowMode, true);
                    errcode = 4;
                } else {
                    launcher.promptInstall("ht.nct");
                    errcode = 6;
                }
            } else {
                if (activity.getPackageManager().getLaunchIntentForPackage("com.zing.mp3") != null) {
                    openZingPath(activity.lastHint, "com.zing.mp3");

                    errcode = 4;
                } else {
                    AppLauncher launcher = new AppLauncher(activity);
                    launcher.promptInstall("com.zing.mp3");
                    errcode = 6;
                }
            }
        }
        return errcode;
    }

    public Intent buildPapagoIntent(String lat, String lon, String poiName) {
        // Builds, but does not send, a broadcast intent carrying a place name and coordinates, so
        // the caller must broadcast it. lat and lon must parse as doubles, or Double.parseDouble
        // throws NumberFormatException, or NullPointerException for null.
        Intent intent = new Intent();
        intent.setAction("PAPAGO_BROADCAST_RECV");
        intent.putExtra("KEY_TYPE", 10038);
        intent.putExtra("POINAME", poiName);
        intent.putExtra("LAT", Double.parseDouble(lat));
        intent.putExtra("LON", Double.parseDouble(lon));
        intent.putExtra("DEV", 0);
        intent.putExtra("STYLE", 0);
        intent.putExtra("SOURCE_APP", "Third App");
        return intent;
    }
}
