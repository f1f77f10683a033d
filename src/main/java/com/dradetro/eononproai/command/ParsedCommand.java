/*
 * Mutable holder for an intent, a reply, a keyword and an integer priority, with the strings
 * starting empty and the priority at zero; it carries only getters and setters.
 */
package com.dradetro.eononproai.command;

public class ParsedCommand {
    private String intent = "";
    private String reply = "";
    private String keyword = "";
    private int priority = 0;

    public String getIntent(){return intent;}
    public String getReply(){return reply;}
    public String getKeyword(){return keyword;}
    public int getPriority(){return priority;};

    public void setIntent(String intent) {
        this.intent = intent;
    }
    public void setReply(String reply) {
        this.reply = reply;
    }
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
    public void setPriority(int priority) {
        this.priority = priority;
    }
}
