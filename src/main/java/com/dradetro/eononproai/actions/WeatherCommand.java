/*
 * Answers a weather request by scraping a web search for the given place and showing the first
 * result's title. searchWeather builds the search URL, stores it in activity.lastAction and starts
 * WeatherSearchTask, which fetches results off the main thread and then shows the first title and
 * reports a code through handleCommand. When speech is on, it also starts TtsTask, which downloads
 * a spoken version of that title to audio.mp3 and plays it, reporting again through handleCommand
 * when playback ends or when the download fails.
 */
package com.dradetro.eononproai.actions;

import android.os.AsyncTask;

import com.dradetro.eononproai.MainActivity;
import com.dradetro.eononproai.audio.AudioPlayer;
import com.dradetro.eononproai.audio.Callback;
import com.dradetro.eononproai.search.SearchFetcher;
import com.dradetro.eononproai.search.SearchItem;
import com.dradetro.eononproai.util.AppUtils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class WeatherCommand {
    private MainActivity activity;

    public WeatherCommand(MainActivity activity) {
        this.activity = activity;
    }

    public int searchWeather(String keywords, String packageName) {
        // query keeps its accents and goes to the fetcher as the location; searchQuery is the
        // accent-stripped form with spaces turned into plus signs, placed after a fixed prefix in
        // the URL.
        String query = keywords.trim().toLowerCase();
        String searchQuery = AppUtils.removeVietnameseAccents(keywords).trim().toLowerCase();
        searchQuery = searchQuery.replaceAll(" ", "+");
        keywords = "thoi+tiet+" + searchQuery;
        activity.lastAction = "https://www.google.com/search?q=" + keywords + "&oq=" + keywords
                + "&aqs=chrome.0.69i59j0l5.2694j0j4&sourceid=chrome&ie=UTF-8";

        // Returns 4 right away; the outcome arrives later through handleCommand from the tasks.
        new WeatherSearchTask().execute(new String[]{activity.lastAction, query});
        return 4;
    }

    class WeatherSearchTask extends AsyncTask<String, String, List<SearchItem>> {
        protected List<SearchItem> doInBackground(String... params) {
            String url = params[0];
            List<SearchItem> objs = new ArrayList<SearchItem>();
            try {
                SearchFetcher fetcher = new SearchFetcher();
                fetcher.setLocation(params[1]);
                fetcher.setUrl(url);
                fetcher.addWeather();
                objs = fetcher.getResults();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return objs;
        }

        protected void onPostExecute(List<SearchItem> list) {
            super.onPostExecute(list);
            int action = 2;

            // An empty list, including the one returned after a fetch exception, leaves the code
            // at 2.
            if (list != null && list.size() > 0) {
                String answer = list.get(0).getTitle();
                // Only the displayed text swaps the phrase for the ℃ sign; TtsTask gets the raw
                // title, so the phrase is spoken as words.
                answer = answer.replace(" độ xê", " ℃");
                activity.showAction(answer);

                if (activity.prefs.isSpeakEnabled()) new TtsTask().execute(new String[]{list.get(0).getTitle()});
                action = 6;
            }
            // Runs even when TtsTask was started, so the caller gets 6 here and a second code
            // later from TtsTask.
            activity.handleCommand(action, true);
        }
    }

    private class TtsTask extends AsyncTask<String, Integer, String> {
        protected String doInBackground(String... params) {
            HttpURLConnection conn = null;
            DataInputStream mStream = null;
            FileOutputStream outStream = null;
            String result = null;
            try {
                String text = URLEncoder.encode(params[0], "utf-8");
                // textlen counts the URL-encoded text, so each escaped character adds several to
                // the length.
                String addendum = "&total=1&idx=0&client=tw-ob&textlen=" + Integer.toString(text.length());

                URL ttsUrl = new URL("https://translate.google.com/translate_tts?ie=UTF-8&tl=vi&q="
                        + text + addendum);
                conn = (HttpURLConnection)ttsUrl.openConnection();
                conn.addRequestProperty("User-Agent", "Mozilla/4.76");
                mStream = new DataInputStream(conn.getInputStream());

                // Each call overwrites the same audio.mp3 in the app's external files directory,
                // the name later passed to AudioPlayer.
                File path = activity.getBaseContext().getExternalFilesDir(null);
                File out = new File(path, "audio.mp3");
                outStream = new FileOutputStream(out);

                byte[] buf = new byte[1024];
                int len;
                while ((len = mStream.read(buf)) > 0) {
                    outStream.write(buf, 0, len);
                }
                outStream.close();
                // Set only after the whole body was copied; any IOException leaves it null, which
                // onPostExecute reports as code 8.
                result = params[0];
            } catch (IOException ex) {
            } finally {
                try {
                    if (outStream != null) outStream.close();
                    if (mStream != null) mStream.close();
                } catch (IOException ex) {
                }
                if (conn != null) conn.disconnect();
            }
            return result;
        }

        protected void onPostExecute(String result) {
            int action;
            if(result != null) {
                String converted = result.replace(" độ xê", " ℃");
                activity.showAction(converted);
                action = 0;
                if (activity.prefs.isSpeakEnabled()) {
                    AudioPlayer audioPlayer = new AudioPlayer(activity);
                    action = audioPlayer.play(false, "audio.mp3", "", new Callback() {
                        public void onResult(String result) {
                            activity.handleCommand(9, true);
                        }
                    });
                }
                // playback started; the callback reports when it is done
                if (action == 4) return;
            } else action = 8;
            activity.handleCommand(action, true);
        }
    }
}
