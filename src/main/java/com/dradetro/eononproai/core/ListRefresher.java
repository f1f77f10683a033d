package com.dradetro.eononproai.core;

import com.dradetro.eononproai.MainActivity;
import com.dradetro.eononproai.contacts.ContactItem;
import com.dradetro.eononproai.contacts.ContactLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Reloads contacts into activity.contactItems and, as a side effect, sets zaloContacts.
 */
public class ListRefresher {
    private MainActivity activity = null;

    public ListRefresher(MainActivity activity) {
        this.activity = activity;
    }
    /**
     * Failures are only logged. If loading fails before getContacts, an empty list is returned and
     * zaloContacts keeps its old value.
     */
    private List<ContactItem> loadItems() {
        List<ContactItem> items = new ArrayList<>();
        try {
            final ContactLoader loader = new ContactLoader();
            loader.loadContacts(activity);
            items = loader.getContacts();
            activity.zaloContacts = ContactLoader.getZaloContacts();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }

    /**
     * The old list is emptied before the new one is assigned, so anyone still holding it sees it
     * empty.
     */
    public void refreshItems() {
        // Clear the list
        activity.contactItems.clear();
        // Reload the list
        activity.contactItems = loadItems();
    }
}
