/*
 * Converts between a comma-separated text of phrase=argument=handler triples and lists of
 * CommandEntry objects, and can pull out just the phrases in list order.
 */
package com.dradetro.eononproai.command;

import java.util.ArrayList;
import java.util.List;

public class CommandCodec {

    public List<String> extractPhrases(List<CommandEntry> entries){
        List<String> phrases = new ArrayList<>();
        for (CommandEntry entry : entries){
            phrases.add(entry.getPhrase());
        }
        return phrases;
    }

    public List<CommandEntry> parseEntries(String commands){
        List<CommandEntry> entries = new ArrayList<>();
        if (commands.length()>0){
            String[] arr=commands.split(",");
            entries.clear();
            if (arr!=null){
                for (int i=0;i<arr.length;i++){
                    // Trimming applies to the whole piece only, so "a = b = c" keeps the spaces
                    // around each field.
                    String str=arr[i].trim();
                    if ((str==null) || (str.length()<=0))
                        continue;
                    String[] items=str.split("=");
                    // Pieces with fewer than three parts are dropped silently, and parts after the
                    // third are ignored, so "a=b=c=d" yields a, b, c.
                    if (items!=null && items.length>2) {
                        CommandEntry entry =new CommandEntry();
                        entry.setPhrase(items[0]);
                        entry.setArgument(items[1]);
                        entry.setHandler(items[2]);
                        entries.add(entry);
                    }
                }
            }
        }
        return entries;
    }

    public String serializeEntries(List<CommandEntry> entries){
        String serialized = "";
        for (CommandEntry entry : entries){
            // Every triple ends with a comma, e.g. one entry gives "hi=x=h,"; parseEntries skips
            // the empty trailing piece.
            serialized = serialized + entry.getPhrase() + "=" + entry.getArgument() + "=" + entry.getHandler() + ",";
        }
        return serialized;
    }
}
