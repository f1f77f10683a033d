/*
 * Reads the device contacts through the ContentResolver into two lists. loadContacts first refills
 * the static zaloContacts list from the Data table, keeping only rows whose column 5 holds the
 * Zalo package name. It then walks every phone row and builds a ContactItem for each non-empty
 * number. Both lists are cleared at the start of a load, so a reload replaces their contents
 * rather than appending to them. The queries run before the try blocks, so an exception from a
 * query itself reaches the caller, while one raised during reading ends that loop and keeps the
 * rows already added.
 */
package com.dradetro.eononproai.contacts;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;

public class ContactLoader {
    private ArrayList<ContactItem> contacts = new ArrayList<>();
    /**
     * Static, so every ContactLoader instance and getZaloContacts share one list, which each
     * loadZaloContacts call refills.
     */
    public static ArrayList<ZaloContact> zaloContacts =  new ArrayList<ZaloContact>();

    public static ArrayList<ZaloContact> getZaloContacts(){
        return zaloContacts;
    }

    public void loadContacts(Context context){
        contacts.clear();

        loadZaloContacts(context);

        Cursor phones = context.getContentResolver()
                .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);

        if (phones != null) {
            try {
                while (phones.moveToNext()) {
                    // "data1" is the column name behind Phone.NUMBER.
                    String number = phones.getString(phones.getColumnIndex("data1"));

                    if(number != null && number.length() > 0){
                        ContactItem contact = new ContactItem();
                        contact.setId(phones.getString(phones.getColumnIndex(ContactsContract.Contacts._ID)));
                        String name = phones.getString(phones.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        if(name != null){
                            // Hyphens and commas are dropped from the name: "A-B, C" becomes "AB
                            // C".
                            contact.setName(name.replaceAll("-","").replaceAll(",",""));
                        }

                        // Each "+84" becomes "0", then hyphens, commas and spaces are removed:
                        // "+84 12-34,56" becomes "0123456".
                        number = number.replace("+84","0").replaceAll("-","").replaceAll(",","").replaceAll(" ","");
                        contact.setNumber(number);
                        // Column 41 is the one the Zalo rows are matched on; a narrower cursor
                        // leaves the avatar "" instead of losing every contact.
                        contact.setAvatar(phones.getColumnCount() > 41 ? phones.getString(41) : "");
                        contacts.add(contact);
                    }
                }
            } catch (Exception e){

            }
            finally {
                phones.close();
            }
        }
    }

    public void loadZaloContacts(Context context) {
        zaloContacts.clear();
        Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, null, null, null);
        if (cursor != null) {
            try {
                // columns are read by fixed position in the data table
                while (cursor.moveToNext()) {
                    String packageType = cursor.getString(5);
                    if(packageType != null && packageType.equals("com.zing.zalo")){
                        ZaloContact zaloContact = new ZaloContact();
                        // Id and phone are stored exactly as the cursor returns them, null
                        // included; only name and avatar are replaced by "" when null.
                        zaloContact.setZaloId(cursor.getString(39));
                        zaloContact.setPhone(cursor.getString(41));
                        String name = cursor.getString(84);
                        if(name != null) {
                            zaloContact.setName(name);
                        }
                        else{
                            zaloContact.setName("");
                        }

                        String avatar = cursor.getString(87);
                        if(avatar != null){
                            zaloContact.setAvatar(avatar);
                        }
                        else{
                            zaloContact.setAvatar("");
                        }

                        zaloContacts.add(zaloContact);
                    }
                }
            } catch (Exception e){

            }
            finally {
                cursor.close();
            }
        }
    }

    public ArrayList<ContactItem> getContacts(){
        return contacts;
    }
}
