/*
 * Carries one phone contact as ContactLoader builds it: the display name with hyphens and commas
 * removed, the cleaned number and an avatar string, each empty until set.
 */
package com.dradetro.eononproai.contacts;

public class ContactItem {
    private String name = "";
    private String number = "";
    private String avatar = "";

    public String getName(){
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getAvatar(){
        return avatar;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(String id) {
        // the id is not kept
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setAvatar(String image) {
        this.avatar = image;
    }

}
