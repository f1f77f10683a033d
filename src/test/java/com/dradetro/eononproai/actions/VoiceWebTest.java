/*
 * Covers weather, music and YouTube replies without network access. parse serves a sample page and
 * calls one SearchFetcher parser on it by name. The parsed list is handed to the matching task's
 * onPostExecute by hand, and opened reads back the intent that results. Tests count the tasks
 * collected by holdTasks to see which sentences started a search. The music tests depend on a
 * played-song history, so next and previous commands are checked only after a first successful
 * play.
 */
package com.dradetro.eononproai.actions;

import static com.dradetro.eononproai.TestSupport.*;
import static com.dradetro.eononproai.VoiceKit.*;
import static org.junit.Assert.*;

import android.content.Intent;

import com.dradetro.eononproai.MainActivity;
import com.dradetro.eononproai.search.SearchFetcher;
import com.dradetro.eononproai.search.SearchItem;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Families 14 (weather), 15 (music) and 18 (YouTube). The sites are out of reach: routeInput
 * starts the task (held back here), SearchFetcher reads a page on 127.0.0.1 in the site's format,
 * and the task's onPostExecute gets the parsed list.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceWebTest {
    private static final String ZING = "com.zing.mp3";
    private static final String NCT = "ht.nct";

    /**
     * Serves body with the given content type, points a fresh SearchFetcher at it and calls the
     * parser named by the string through reflection. parser must name a public no-argument method,
     * or getMethod throws.
     */
    private static List<SearchItem> parse(String body, String type, String parser) throws Exception {
        try (Page page = new Page(body, type)) {
            SearchFetcher fetcher = new SearchFetcher();
            fetcher.setUrl(page.url);
            // This location reappears in the weather title, as the weather test's expected text
            // shows.
            fetcher.setLocation("hà nội");
            SearchFetcher.class.getMethod(parser).invoke(fetcher);
            // Results are read inside the try block, before the page is closed.
            return fetcher.getResults();
        }
    }

    /**
     * Consumes the next started intent, checks that it is a VIEW for pkg and returns its URI; if
     * nothing was started, i is null and the call throws.
     */
    private static String opened(String pkg) {
        Intent i = nextStarted();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(pkg, i.getPackage());
        return i.getDataString();
    }

    @Test
    public void weather() throws Exception {
        MainActivity a = screen();
        List<Runnable> tasks = holdTasks();
        // With tasks held, the result is 4 and lastAction holds the search URL, whose query is the
        // sentence without accents, joined by plus signs.
        assertEquals(4, say(a, "Thời tiết Hà Nội"));
        assertEquals("https://www.google.com/search?q=thoi+tiet+ha+noi&oq=thoi+tiet+ha+noi"
                + "&aqs=chrome.0.69i59j0l5.2694j0j4&sourceid=chrome&ie=UTF-8", a.lastAction);
        assertEquals(1, tasks.size());
        // A temperature phrasing builds the same weather query for another city.
        assertEquals(4, say(a, "nhiệt độ đà nẵng"));
        assertTrue(a.lastAction.startsWith("https://www.google.com/search?q=thoi+tiet+da+nang&"));

        List<SearchItem> found = parse("<html><body><div><div class=\"vk_bk\"><span>31</span></div></div>"
                + "<span><span id=\"wob_dc\">Có mây</span></span></body></html>", "text/html", "addWeather");
        // The parsed title spells the unit out in words; the bubble below shows the same sentence
        // with ℃.
        assertEquals("Nhiệt độ hà nội là 31 độ xê. Có mây.", found.get(0).getTitle());
        List<String> shown = bubbleHistory(a);
        // Cleared so the count below reflects only what onPostExecute starts.
        tasks.clear();
        new WeatherCommand(a).new WeatherSearchTask().onPostExecute(found);
        assertEquals("Nhiệt độ hà nội là 31 ℃. Có mây.", shown.get(0));
        assertEquals(1, tasks.size());  // the spoken answer is fetched next

        // A page without the weather markup parses to nothing and yields the apology.
        new WeatherCommand(a).new WeatherSearchTask().onPostExecute(parse("<p>nothing</p>", "text/html", "addWeather"));
        assertEquals("Xin lỗi. Không tìm thấy kết quả.", bubble(a));
    }

    @Test
    public void zingSearchNextAndPrevious() throws Exception {
        MainActivity a = screen(ZING, "Zing MP3");
        List<Runnable> tasks = holdTasks();
        // Song, artist, album and genre phrasings each start one held search.
        assertEquals(4, say(a, "mở bài hát em của ngày hôm qua"));
        assertEquals(4, say(a, "nhạc ca sĩ sơn tùng"));
        assertEquals(4, say(a, "album nhạc sơn tùng"));
        assertEquals(4, say(a, "nghe nhạc bolero"));
        assertEquals(4, tasks.size());
        // A song command with no title returns 2 and starts no task; the next-song command does
        // the same while nothing has played yet.
        assertEquals(2, say(a, "mở bài hát"));
        assertEquals("Xin lỗi. Không tìm thấy kết quả.", bubble(a));
        assertEquals(2, say(a, "chuyển bài"));  // nothing played yet

        List<SearchItem> songs = parse("{\"data\":[{\"song\":[{\"hasVideo\":\"false\",\"name\":\"Em của ngày hôm qua\","
                + "\"artist\":\"Sơn Tùng\",\"id\":\"ZW6\"},{\"hasVideo\":\"true\",\"name\":\"MV\",\"artist\":\"x\",\"id\":\"ZV1\"},"
                + "{\"hasVideo\":\"false\",\"name\":\"Khác\",\"artist\":\"y\",\"id\":\"ZB9\"}]}]}", "application/json", "addSongsFromJson");
        // The entry with hasVideo true is dropped, leaving two songs.
        assertEquals(2, songs.size());
        // pendingKey "1" takes the first result, whose id becomes the song page URL.
        a.pendingKey = "1";
        new MusicSearcher(a, -1).new ZingSearchTask().onPostExecute(songs);
        assertEquals("https://mp3.zing.vn/bai-hat/ZW6.html", opened(ZING));
        assertEquals("Lệnh được thi hành...", bubble(a));

        // After a play, next-song returns 4 and starts a fifth task.
        assertEquals(4, say(a, "chuyển bài"));
        assertEquals(5, tasks.size());
        List<SearchItem> next = parse("{\"data\":{\"items\":[{\"title\":\"T1\",\"artists_names\":\"A\",\"link\":\"/bai-hat/R1.html\"},"
                + "{\"title\":\"T2\",\"artists_names\":\"B\",\"link\":\"/bai-hat/R2.html\"}]}}", "application/json", "addItemsFromJson");
        // With an empty pendingKey the test expects R2, the last of the two recommended items.
        a.pendingKey = "";
        new MusicSearcher(a, -1).new RecommendTask().onPostExecute(next);
        assertEquals("https://mp3.zing.vn/bai-hat/R2.html", opened(ZING));
        // Previous reopens ZW6 directly; no parsed list is handed over for it.
        assertEquals(4, say(a, "bài trước"));
        assertEquals("https://mp3.zing.vn/bai-hat/ZW6.html", opened(ZING));
    }

    @Test
    public void nctSearchAndNext() throws Exception {
        MainActivity a = screen(NCT, "NhacCuaTui");
        // Music app type 1 sends song searches to NCT instead of ZING.
        a.prefs.setMusicAppType(1);
        List<Runnable> tasks = holdTasks();
        assertEquals(4, say(a, "bài hát lạc trôi"));
        assertEquals(1, tasks.size());
        String song = "https://www.nhaccuatui.com/bai-hat/lac-troi.abc.html";
        String other = "https://www.nhaccuatui.com/bai-hat/noi-nay.xyz.html";
        List<SearchItem> links = parse("<a href=\"https://www.nhaccuatui.com/\" title=\"Home\">x</a>"
                + "<a href=\"" + song + "\" title=\"Lạc trôi\" key=\"k1\" csk=\"1\">y</a>"
                + "<a href=\"" + other + "\" title=\"Nơi này\" key=\"k2\" csk=\"2\">z</a>", "text/html", "addLinkItems");
        // The home link is kept too, giving three items.
        assertEquals(3, links.size());
        a.pendingKey = "1";
        new MusicSearcher(a, -1).new NctSearchTask().onPostExecute(links);
        assertEquals(song, opened(NCT));
        // The opened link is also recorded as lastReply.
        assertEquals(song, a.lastReply);

        assertEquals(4, say(a, "qua bài"));
        List<SearchItem> related = parse("<a href=\"" + song + "\" csk=\"1\">y</a><a href=\"" + other + "\" key=\"k\" csk=\"2\">z</a>"
                + "<a href=\"/x\">no csk</a>", "text/html", "addCskItems");
        // Only anchors with a csk attribute are kept, so the relative link without one is dropped.
        assertEquals(2, related.size());
        new MusicSearcher(a, -1).new NctRelatedTask().onPostExecute(related);
        assertEquals(other, opened(NCT));  // the song playing now is skipped
        // The back command returns to the earlier song.
        assertEquals(4, say(a, "bài cũ"));
        assertEquals(song, opened(NCT));
    }

    @Test
    public void appMissingPromptsInstall() {
        MainActivity a = screen();
        // With no music app installed, the song command is expected to return 6 and open the store
        // page for ZING, and for NCT once type 1 is set.
        hear(a, "mở bài hát lạc trôi", 6, "market://details?id=" + ZING);
        a.prefs.setMusicAppType(1);
        hear(a, "mở bài hát lạc trôi", 6, "market://details?id=" + NCT);
        // These install prompts leave the bubble empty.
        assertEquals("", bubble(a));
        new YoutubeCommand(a, -1).new YoutubeSearchTask().onPostExecute(videos("abc"));
        // With no player installed, a found video leads to the store page of
        // com.vanced.android.youtube.
        assertEquals("market://details?id=com.vanced.android.youtube", started());
    }

    /**
     * Builds results whose only field is the link, which the YouTube task reads as the video id.
     */
    private static List<SearchItem> videos(String... ids) {
        List<SearchItem> list = new java.util.ArrayList<>();
        for (String id : ids) {
            SearchItem item = new SearchItem();
            item.setLink(id);
            list.add(item);
        }
        return list;
    }

    @Test
    public void youtubeVideoAndKaraoke() throws Exception {
        MainActivity a = screen("com.google.android.youtube", "YouTube");
        List<Runnable> tasks = holdTasks();
        assertEquals(6, say(a, "xem video sơn tùng"));
        assertEquals(6, say(a, "karaoke em gái mưa"));
        // A video command without a subject returns 1 and starts nothing, so only two tasks are
        // held.
        assertEquals(1, say(a, "mở video"));
        assertEquals(2, tasks.size());

        List<SearchItem> ids = parse("<html><script>var ytInitialData = {\"contents\":{\"videoRenderer\":{\"videoId\":"
                + "\"abc123XYZ\",\"title\":\"t\"},\"videoRenderer\":{\"videoId\":\"second\"}}};</script></html>", "text/html", "addVideoId");
        // The first videoId in the embedded ytInitialData comes first in the list.
        assertEquals("abc123XYZ", ids.get(0).getLink());
        new YoutubeCommand(a, -1).new YoutubeSearchTask().onPostExecute(ids);
        assertEquals("https://www.youtube.com/watch?v=abc123XYZ", opened("com.google.android.youtube"));
        assertEquals("Lệnh được thi hành...", bubble(a));
        new YoutubeCommand(a, -1).new YoutubeSearchTask().onPostExecute(parse("<p>no video</p>", "text/html", "addVideoId"));
        assertEquals("Xin lỗi. Không tìm thấy kết quả.", bubble(a));
    }

    @Test
    public void pendingKeyPicksFirstOrLast() {
        MainActivity a = screen("com.google.android.youtube", "YouTube");
        a.pendingKey = "1";
        // With pendingKey "1" the first of the two results plays; with "0" the last one does.
        new YoutubeCommand(a, -1).new YoutubeSearchTask().onPostExecute(videos("first", "last"));
        assertEquals("https://www.youtube.com/watch?v=first", opened("com.google.android.youtube"));
        a.pendingKey = "0";
        new YoutubeCommand(a, -1).new YoutubeSearchTask().onPostExecute(videos("first", "last"));
        assertEquals("https://www.youtube.com/watch?v=last", opened("com.google.android.youtube"));
    }
}
