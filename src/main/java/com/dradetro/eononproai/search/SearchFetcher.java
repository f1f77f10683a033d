/*
 * Fetches a caller-set URL and appends the parsed entries to one results list. The caller sets
 * url, and location for weather, then calls one or more add methods. Each add method downloads url
 * again and appends to the same list, which is never cleared here, so results build up across
 * calls. Most methods fetch through Jsoup, while addSongsFromJson uses fetchUrl's
 * HttpURLConnection. Caught network or parse errors end a method quietly, and any items it added
 * before the error stay in the list.
 */
package com.dradetro.eononproai.search;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.select.Elements;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFetcher {
    /**
     * Starts as ""; set it through setUrl before calling any add method.
     */
    private String url;
    /**
     * Read only by addWeather, where it is placed into the spoken sentence.
     */
    private String location;
    /**
     * The list handed out by getResults and appended to by every add method.
     */
    private List<SearchItem> results;

    public SearchFetcher() {
        url = "";
        location = "";
        results = new ArrayList<SearchItem>();
    }

    /**
     * Sends a GET and returns the body on HTTP 200. It returns "" for any other code and for any
     * caught exception except security ones.
     */
    private String fetchUrl(String url) {
        HttpURLConnection con = null;
        BufferedReader in = null;
        try {
            // These two settings are process-wide. Every call sets the system property and
            // replaces the default HTTPS socket factory, so both affect every later
            // HttpsURLConnection.
            System.setProperty("jsse.enableSNIExtension", "false");
            SSLContext sc = SSLContext.getInstance("SSL");
            // default trust managers and host name verification
            sc.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());

            URL obj = new URL(url);
            con = (HttpURLConnection) obj.openConnection();
            // optional default is GET
            con.setRequestMethod("GET");
            //add request header
            con.setRequestProperty("User-Agent", "User-Agent");
            // getResponseCode sends the request and blocks until the status line arrives.
            int responseCode = con.getResponseCode();
            System.out.println("GET Response Code :: " + responseCode);

            if (responseCode == HttpURLConnection.HTTP_OK) { // success
                in = new BufferedReader(
                        new InputStreamReader(con.getInputStream()));
                String inputLine;
                StringBuffer response = new StringBuffer();

                // readLine drops line terminators, so the returned body has all lines joined with
                // no newlines between them.
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                in.close();

                String result = response.toString();
                return result;
            }
        } catch (GeneralSecurityException e) {
            // This is an Error rather than an Exception, so it escapes callers' catch (Exception)
            // blocks, including the one in addSongsFromJson.
            throw new ExceptionInInitializerError(e);
        } catch (Exception e) {
            // ignore
        } finally {
            // The reader may already be closed on the success path. Closing it again has no
            // effect, and disconnect releases the connection on every path.
            try {
                if (in != null) in.close();
            } catch (IOException e) {
            }
            if (con != null) con.disconnect();
        }
        return "";
    }

    //
    // Extract the map center coordinates from a static map url in the page
    //
    public void addMapLocation() {
        try {
            Element doc = Jsoup.connect(url).get();
            if (doc != null) {
                String html = doc.outerHtml();
                if (html != null) {
                    String keyword = "https://maps.google.com/maps/api/staticmap?center=";
                    // Only the first marker is used. The center value runs up to the next '&', and
                    // each "%2C" becomes a newline. For example, center=10.5%2C106.7&zoom=12 gives
                    // the title "10.5\n106.7\n". Only IOException is caught, so a runtime error
                    // from Jsoup propagates.
                    int pos1 = html.indexOf(keyword);
                    if (pos1 != -1) {
                        pos1 += keyword.length();
                        String center = html.substring(pos1);

                        // parse center value to get tọa độ
                        int pos2 = center.indexOf("&");
                        if (pos2 != -1) {
                            String coordinates = center.substring(0, pos2);
                            coordinates = coordinates.replace("%2C", "\n");
                            SearchItem item =  new SearchItem();
                            coordinates += "\n";
                            item.setTitle(coordinates);
                            results.add(item);
                        }
                    }
                }
            }
        } catch (IOException e) {
            String msg = e.getMessage();
        }
    }

    public void addItemsFromJson() {
        try {
            String title;
            String key;
            String link;

            // ignoreContentType lets Jsoup return a JSON body that it would otherwise reject as
            // not HTML.
            Connection connection = Jsoup.connect(url);
            connection.ignoreContentType(true);
            String result = connection.execute().body();
            if (!result.isEmpty()) {
                // Expects {"data":{"items":[{"title","artists_names","link"}]}}, with
                // artists_names stored as the key. A missing field throws JSONException, which
                // stops the loop but keeps the items added so far.
                JSONObject json = new JSONObject(result);
                JSONObject data = json.getJSONObject("data");
                if (data != null) {
                    JSONArray items = data.getJSONArray("items");
                    if (items != null) {
                        for (int i = 0; i < items.length(); ++i) {
                            JSONObject obj = items.getJSONObject(i);
                            title = obj.getString("title");
                            key = obj.getString("artists_names");
                            link = obj.getString("link");
                            SearchItem item = new SearchItem();
                            item.setTitle(title);
                            item.setLink(link);
                            item.setKey(key);
                            results.add(item);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            String msg = e.getMessage();
        } catch (IOException ignored) {

        }
    }

    public void addCskItems() {
        try {
            String title;
            String key;
            String link;

            Element doc = Jsoup.connect(url).get();
            if (doc != null) {
                // Keeps only anchors with a non-empty csk attribute. Jsoup's attr returns "" for
                // an absent attribute, so those anchors are skipped. href is stored as written in
                // the page, not resolved to an absolute URL.
                Elements linkElements = doc.select("a[href]"); //with a tag
                for (Node single_link : linkElements) {
                    key = single_link.attr("csk");
                    if (key != null && key.length() > 0) {
                        title = single_link.attr("title");
                        link = single_link.attr("href");
                        SearchItem item = new SearchItem();
                        item.setTitle(title);
                        item.setLink(link);
                        item.setKey(key);
                        results.add(item);
                    }
                }
            }
        } catch (IOException ignore) {

        }
    }

    public void addLinkItems() {
        try {
            String title;
            String key;
            String link;

            Element doc = Jsoup.connect(url).get();
            if (doc != null) {
                // Adds one item for every anchor with an href, with no filtering. Absent title or
                // key attributes become "".
                Elements linkElements = doc.select("a[href]"); //with a tag
                for (Node single_link : linkElements) {
                    title = single_link.attr("title");
                    link = single_link.attr("href");
                    key = single_link.attr("key");
                    SearchItem item = new SearchItem();
                    item.setTitle(title);
                    item.setLink(link);
                    item.setKey(key);
                    results.add(item);
                }
            }
        } catch (IOException ignore) {

        }
    }

    public void addSongsFromJson() {
        try {
            String title;
            String link;
            String key;
            String hasVideo;

            // Expects {"data":[{"song":[{"hasVideo","name","artist","id"}]}]} and keeps only songs
            // whose hasVideo reads as the string "false". json is reused as the cursor for each
            // level.
            String result = fetchUrl(url);
            if (!result.isEmpty()) {
                JSONObject json = new JSONObject(result);
                JSONArray data = json.getJSONArray("data");
                if (data != null) {
                    for (int i = 0; i < data.length(); ++i) {
                        json = data.getJSONObject(i);
                        JSONArray song = json.getJSONArray("song");
                        if (song != null) {
                            for (int k = 0; k < song.length(); ++k) {
                                json = song.getJSONObject(k);
                                hasVideo = json.getString("hasVideo");
                                if (hasVideo != null && hasVideo.equals("false")) {
                                    title = json.getString("name");
                                    key = json.getString("artist");
                                    String songId = json.getString("id");
                                    SearchItem item = new SearchItem();
                                    item.setTitle(title);
                                    // The link is a relative path built from the id, e.g. id "A1"
                                    // gives "/bai-hat/A1.html".
                                    link = "/bai-hat/" + songId + ".html";
                                    item.setLink(link);
                                    item.setKey(key);
                                    results.add(item);
                                }
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            String msg = e.getMessage();
        } catch (Exception ignored) {

        }
    }

    public void addWeather() {
        try {
            Element doc = Jsoup.connect(url).get();
            if (doc != null) {
                // Elements extends ArrayList<Element>, which allows this assignment. The selector
                // matches class vk_bk elements nested in a div, and one item is added only if at
                // least one exists.
                ArrayList<Element> weatherElements = doc.select("div .vk_bk");
                String tempValue;
                String status;
                String celsius = "độ xê";

                if (weatherElements != null && weatherElements.size() > 0) {
                    String sentence = "Nhiệt độ " + location + " là ";
                    // The temperature is the text of the first span inside the first match. With
                    // location "Hà Nội" and text "30", the sentence becomes "Nhiệt độ Hà Nội là 30
                    // độ xê.".
                    ArrayList<Element> temperature = weatherElements.get(0).select("span");
                    if (temperature != null && temperature.size() > 0) {
                        Element element = temperature.get(0);
                        tempValue = element.text();
                        sentence += tempValue + " " + celsius + ".";
                    }

                    // When no span-nested #wob_dc element matches, text() is "" and the sentence
                    // ends with " .".
                    Elements elmStatus = doc.select("span #wob_dc");
                    if (elmStatus != null) {
                        status = elmStatus.text();
                        sentence += " " + status + ".";
                    }

                    SearchItem item = new SearchItem();
                    item.setTitle(sentence);
                    results.add(item);
                }
            }
        } catch (IOException e) {
            String msg = e.getMessage();
        }
    }

    //
    // Extract the first video id embedded in the page
    //
    public void addVideoId() {
        try {
            Node doc = Jsoup.connect(url).get();
            if (doc != null) {
                // For a Jsoup Document, toString gives the page's outer HTML, which is searched
                // for the first videoId marker.
                String html = doc.toString();
                if (html != null) {
                    String keyword = "\":{\"videoId\":\"";
                    int pos1 = html.indexOf(keyword);
                    if (pos1 != -1) {
                        pos1 += keyword.length();
                        String videoId = html.substring(pos1);

                        // parse videoId value to get ID of the video
                        int pos2 = videoId.indexOf("\"");
                        if (pos2 != -1) {
                            // The id is the text up to the next double quote. It is stored as the
                            // link, and title and key stay "".
                            videoId = videoId.substring(0, pos2);
                            SearchItem item = new SearchItem();
                            item.setLink(videoId);
                            results.add(item);
                        }
                    }
                }
            }
        } catch (IOException ignored) {

        }
    }

    /**
     * Returns the live list, not a copy, so a caller's changes and later add calls show through
     * it.
     */
    public List<SearchItem> getResults() {
        return results;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * Not validated; the new value takes effect on the next add call.
     */
    public void setUrl(String url) {
        this.url = url;
    }
}
