/*
 * Holds the title, address and icon strings of one location row. The setters store any value, null
 * included, without checks.
 */
package com.dradetro.eononproai.adapters;

/**
 * One row of LocSelectionActivity. The icon is an optional data URI; fields start as "".
 */
public class LocationItem {
    private String title = "";
    private String address = "";
    private String icon = "";

    public String getTitle() { return title; }
    public String getAddress() { return address; }
    public String getIcon() { return icon; }

    public void setTitle(String title) { this.title = title; }
    public void setAddress(String address) { this.address = address; }
    public void setIcon(String icon) { this.icon = icon; }
}
