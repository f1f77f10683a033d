/*
 * Holds one search result as three strings, link, title and key, each starting as "" so an unset
 * field reads as empty rather than null unless a setter passes null.
 */
package com.dradetro.eononproai.search;

public class SearchItem {
    private String link;
    private String title;
    private String key;

    public SearchItem() {
        link = "";
        title = "";
        key = "";
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
