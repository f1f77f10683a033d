/*
 * Mutable holder for a group of search items with a title and subtitle. items stays null until
 * setItems is called, and the list given is stored as it is.
 */
package com.dradetro.eononproai.places;

import com.dradetro.eononproai.search.SearchItem;

import java.util.List;

public class PlaceGroup {
    private String title;
    private String subtitle;
    private List<SearchItem> items = null;

    public PlaceGroup() {
    }

    public void setTitle(String value) {
        title = value;
    }

    public void setSubtitle(String value) {
        subtitle = value;
    }

    public void setItems(List<SearchItem> lst) {
        items = lst;
    }

    public List<SearchItem> getItems() {
        return items;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }
}
