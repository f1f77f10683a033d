/*
 * Looks up a video on YouTube's results page and opens the chosen result in an installed YouTube
 * app. searchVideo starts YoutubeSearchTask for non-blank keywords; the task scrapes video ids off
 * the main thread, picks one, builds a watch URL and passes it to playVideo. playVideo orders two
 * candidate package names by a stored preference, launches the first installed one with the window
 * mode given at construction, or prompts an install when neither is present.
 */
package com.dradetro.eononproai.actions;

import android.os.AsyncTask;

import com.dradetro.eononproai.MainActivity;
import com.dradetro.eononproai.launcher.AppLauncher;
import com.dradetro.eononproai.search.SearchFetcher;
import com.dradetro.eononproai.search.SearchItem;

import java.util.ArrayList;
import java.util.List;

public class YoutubeCommand {
    private MainActivity activity;
    private int windowMode = -1;

    public YoutubeCommand(MainActivity activity, int windowMode) {
        this.activity = activity;
        this.windowMode = windowMode;
    }

    public int searchVideo(String keywords, String packageName) {
        int action = 1;
        // Blank keywords return 1 without searching; otherwise 6 is returned now and the task
        // reports its own code later.
        if (keywords.trim().length() > 0) {
            new YoutubeSearchTask().execute(new String[]{keywords, packageName});
            action = 6;
        }
        return action;
    }

    class YoutubeSearchTask extends AsyncTask<String, String, List<SearchItem>> {
        protected List<SearchItem> doInBackground(String... params) {
            String query = params[0].trim().replace(" ", "+");
            String url = "https://www.youtube.com/results?search_query=" + query;

            List<SearchItem> objs = new ArrayList<SearchItem>();
            try {
                SearchFetcher fetcher = new SearchFetcher();
                fetcher.setUrl(url);
                fetcher.addVideoId();
                objs = fetcher.getResults();
            } catch (Exception ex) {
                ex.printStackTrace();

            }
            return objs;
        }

        protected void onPostExecute(List<SearchItem> list) {
            super.onPostExecute(list);
            int action = 2;

            if (list != null && list.size() > 0) {
                int idx = 0;
                // A pendingKey of "1" picks the first result; any other value picks the last, so
                // with 20 results idx is 19.
                if (activity.pendingKey.compareTo("1") != 0) idx = list.size() - 1;

                SearchItem item = list.get(idx);
                String url = "https://www.youtube.com/watch?v=" + item.getLink();

                playVideo(url);
                // Code 4 is sent whatever playVideo does; an empty list sends 2 instead.
                action = 4;
            }
            activity.handleCommand(action, true);
        }
    }

    public void playVideo(String url) {
        RemoteConfig remoteConfig = new RemoteConfig(activity);
        // Launching happens here only when isHandled(0) returns false.
        if (!remoteConfig.isHandled(0) == true) {
            String packageName = "";
            // Preference 0 tries the other package before com.google.android.youtube; any other
            // value reverses the order, and the install prompt names whichever package that
            // preference puts first.
            if (activity.prefs.getYoutubeApp() == 0) {
                if (activity.getPackageManager().getLaunchIntentForPackage("com.vanced.android.youtube") != null)
                    packageName = "com.vanced.android.youtube";
                else if (activity.getPackageManager().getLaunchIntentForPackage("com.google.android.youtube") != null)
                    packageName = "com.google.android.youtube";

                AppLauncher appLauncher = new AppLauncher(activity);
                if (packageName.length() > 0)
                    appLauncher.openApp(url, packageName, windowMode, false);
                else appLauncher.promptInstall("com.vanced.android.youtube");
            } else {
                if (activity.getPackageManager().getLaunchIntentForPackage("com.google.android.youtube") != null)
                    packageName = "com.google.android.youtube";
                else if (activity.getPackageManager().getLaunchIntentForPackage("com.vanced.android.youtube") != null)
                    packageName = "com.vanced.android.youtube";

                AppLauncher appLauncher = new AppLauncher(activity);
                if (packageName.length() > 0)
                    appLauncher.openApp(url, packageName, windowMode, false);
                else appLauncher.promptInstall("com.google.android.youtube");
            }
        }
    }
}
