package com.dradetro.eononproai.contacts;

/**
 * Fields start as "". ContactLoader turns a null name or avatar into "" but stores id and phone
 * exactly as read.
 */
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

    public void setAvatar(String avt){
        avatar = avt;
    }

    public void setZaloId(String id){
        zaloId = id;
    }

    public void setName(String n){
        name = n;
    }

    public void setPhone(String p){
        phone = p;
    }
}
