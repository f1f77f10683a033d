/*
 * Mutable record of one command as a phrase, an argument and a handler, each starting as an empty
 * string; CommandCodec writes and reads them in that order.
 */
package com.dradetro.eononproai.command;

public class CommandEntry {
    private String phrase = "";
    private String handler = "";
    private String argument = "";

    public String getArgument(){return argument;}
    public String getPhrase(){ return phrase;}
    public String getHandler(){return handler;}

    public void setArgument(String argument) {
        this.argument = argument;
    }

    public void setPhrase(String phrase) {
        this.phrase = phrase;
    }

    public void setHandler(String handler) {
        this.handler = handler;
    }
}
