/*
 * Holds one Zalo-linked contact row read by ContactLoader: an id, phone, name and avatar, each
 * starting empty. The setters store any value as given, so a null read from the cursor reaches
 * getZaloId or getPhone.
 */
package com.dradetro.eononproai.contacts;

public class ZaloContact {
    private String zaloId = "";
    private String phone = "";
    private String name = "";
    private String avatar = "";

    public String getAvatar(){
        return avatar;
    }

    public String getZaloId(){
        return zaloId;
    }

    public String getName(){
        return name;
    }

    public String getPhone(){
        return phone;
    }

    public void setAvatar(String avatar){
        this.avatar = avatar;
    }

    public void setZaloId(String zaloId){
        this.zaloId = zaloId;
    }

    public void setName(String name){
        this.name = name;
    }

    public void setPhone(String phone){
        this.phone = phone;
    }
}
