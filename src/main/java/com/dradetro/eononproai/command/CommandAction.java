/*
 * Mutable holder pairing a text label with an integer code, starting as empty and zero; its
 * message callback discards whatever it receives.
 */
package com.dradetro.eononproai.command;

public class CommandAction {
    private String label = "";
    private int code = 0;

    public int getCode(){return code;}
    public String getLabel(){return label;}

    public void setCode(int code) {
        this.code = code;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void onMessage(String s){
        // intentionally does nothing
    }
}
