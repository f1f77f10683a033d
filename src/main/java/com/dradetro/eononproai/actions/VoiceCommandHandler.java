/*
 * Turns a spoken call target into a phone number, then starts a phone call, a Zalo call, or a
 * beep-then-dictate step, and returns an integer status for each. resolveTarget is the shared
 * first step: it decides between a number lookup and a name lookup, then returns the matched
 * contact's number. Calls need CALL_PHONE; without it the call methods show a toast, request the
 * permission and return 12. The lookups search the activity's contactItems and zaloContacts lists,
 * so an empty list finds nothing.
 */
package com.dradetro.eononproai.actions;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.telephony.SmsManager;
import android.widget.Toast;

import com.dradetro.eononproai.MainActivity;
import com.dradetro.eononproai.contacts.ContactItem;
import com.dradetro.eononproai.contacts.ZaloContact;
import com.dradetro.eononproai.audio.AudioPlayer;
import com.dradetro.eononproai.audio.Callback;
import com.dradetro.eononproai.launcher.AppLauncher;
import com.dradetro.eononproai.permission.PermissionHelper;
import com.dradetro.eononproai.util.AppUtils;

public class VoiceCommandHandler {

    private MainActivity activity;

    public VoiceCommandHandler(MainActivity activity){
        this.activity = activity;
    }

    /**
     * Spaces are removed only for the number test and the number lookup; the name lookup gets the
     * original target, because findContactByName compares whole names with their spaces. For
     * example, "090 123" becomes "090123" and is compared exactly with stored numbers. A null or
     * empty target returns an empty string without any lookup.
     */
    private String resolveTarget(String target){
        String number = "";
        if(target != null && target.length() > 0) {
            String thename = target.replaceAll(" ","");
            thename = thename.trim();
            ContactItem cItem = isNumber(thename) ? this.findContactByNumber(thename) : this.findContactByName(target);
            // getNumber is called even when nothing matched; both finders return a new ContactItem
            // in that case, not null.
            number = cItem.getNumber();
        }
        return number;
    }

    /**
     * Returns the first contact in contactItems order whose lowercased, unaccented name equals the
     * spoken name, or a fresh ContactItem when nothing matches.
     */
    private ContactItem findContactByName(String thename) {

        ContactItem cItem = new ContactItem();
        // Both sides are lowercased, trimmed and stripped of Vietnamese accents, so tone marks and
        // case do not affect the match.
        thename = thename.toLowerCase().trim();
        String plainName = AppUtils.removeVietnameseAccents(thename);
        for (ContactItem ci : activity.contactItems) {
            String tempCName = ci.getName().toLowerCase().trim();
            tempCName = AppUtils.removeVietnameseAccents(tempCName);
            boolean expanded = false;

            if (tempCName.equals(plainName)) {
                cItem = ci;
                break;
            }

            // Names of three characters or fewer skip the expansion, which also keeps
            // substring(0,2) in range.
            if (tempCName.length() <= 3) {
                continue;
            }

            // Expand abbreviated kinship prefixes ("e ", "a ", "c ") before comparing again
            String prefix = tempCName.substring(0,2);
            if (prefix.equals("e ") && tempCName.length() > 3) {
                // For example, a stored "e xyz" becomes "em xyz" and matches a spoken "em xyz"; a
                // spoken "e xyz" was already matched by the direct comparison above.
                tempCName = "em " + tempCName.substring(2);
                expanded = true;
            }
            else if (prefix.equals("a ") && tempCName.length() > 3) {
                tempCName = "anh " + tempCName.substring(2);
                expanded = true;
            }
            else if (prefix.equals("c ") && tempCName.length() > 3) {
                tempCName = "chi " + tempCName.substring(2);
                expanded = true;
            }

            if (expanded && tempCName.equals(plainName)) {
                cItem = ci;
                break;
            }
        }

        return cItem;
    }

    /**
     * Matches numbers as exact strings, so a stored number that contains spaces never equals the
     * space-stripped input; the first match in list order wins.
     */
    private ContactItem findContactByNumber(String number) {

        ContactItem cItem = new ContactItem();
        for (ContactItem ci : activity.contactItems) {
            if (ci.getNumber().equals(number)) {
                cItem = ci;
                break;
            }
        }

        return cItem;
    }

    /**
     * Needs an exact phone match plus a name or avatar equal to mimeType; otherwise a fresh
     * ZaloContact is returned.
     */
    private ZaloContact findContactRecord(String phone, String mimeType) {

        ZaloContact cItem = new ZaloContact();
        for (ZaloContact ci : activity.zaloContacts) {
            if (ci.getPhone().equals(phone) && (ci.getName().equals(mimeType) || ci.getAvatar().equals(mimeType))) {
                cItem = ci;
                break;
            }
        }

        return cItem;
    }

    /**
     * Accepts anything Double.parseDouble parses, so "1.5" or "-3" also count as numbers, not only
     * digit strings; null and empty return false before parsing.
     */
    public static boolean isNumber(String value) {
        if (value == null || value.length() <= 0) {
            return false;
        } else {
            try {
                Double.parseDouble(value);
                return true;
            } catch (NumberFormatException | NullPointerException nfe) {
                return false;
            }
        }
    }

    /**
     * Returns 4 when the call starts, 8 when starting throws, 10 for a non-numeric target, 12 when
     * CALL_PHONE is missing. The caller's code reaches handleCommand once, so a refusal is what
     * the driver sees last.
     */
    private int dialNumber(String target, String text){

        int returnI = 8;
        PermissionHelper permHelper = new PermissionHelper(activity);
        if (permHelper.isPermissionGranted(Manifest.permission.CALL_PHONE)) {

            // Spaces are removed again here because handleCallCommand passes its raw target
            // straight in, not a resolved number.
            target = target.replaceAll(" ","");
            if (VoiceCommandHandler.isNumber(target)) {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                // ACTION_CALL places the call without a dialer confirmation, which is why
                // CALL_PHONE is checked before this point.
                callIntent.setData(Uri.parse("tel:"+ target));
                callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                try {
                    activity.startActivity(callIntent);
                    returnI = 4;
                } catch (Exception e) {
                    returnI = 8;
                }
            }
            else returnI = 10;

        }
        else{
            returnI = 12;
            Toast.makeText(activity, "Bạn chưa cấp phép quyền thực hiện cuộc gọi.", Toast.LENGTH_SHORT).show();
            // The permission request is only started here; this call still returns 12 and does not
            // retry the call.
            permHelper.requestCallPhone();
        }
        return returnI;
    }

    /**
     * Returns the same codes as dialNumber, and 6 after an install prompt for Zalo.
     */
    private int callViaZalo(String target, String mimeType){

        int returnI = 8;
        PermissionHelper permHelper = new PermissionHelper(activity);
        if (permHelper.isPermissionGranted(Manifest.permission.CALL_PHONE)) {

            // target is a number from resolveTarget. The matching contact's avatar field, not its
            // number, is then used as the phone key into zaloContacts, together with the call mime
            // type.
            ContactItem cItem = findContactByNumber(target);
            String thename = cItem.getAvatar();
            ZaloContact cZItem = findContactRecord(thename, mimeType);
            // A Zalo id of length zero gives 10, the same code as an unresolved target.
            if (cZItem.getZaloId().length() > 0){
                Intent callIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("content://com.android.contacts/data/" + cZItem.getZaloId()));
                callIntent.setComponent(new ComponentName("com.zing.zalo", "com.zing.zalo.ui.TempShareViaActivity"));
                // setDataAndType replaces the data set in the constructor and adds the mime type,
                // pointing at the contact data row with this id.
                callIntent.setDataAndType(Uri.parse("content://com.android.contacts/data/" + cZItem.getZaloId()), mimeType);
                callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                AppLauncher appL = new AppLauncher(activity);
                Intent zaloIntent = activity.getPackageManager().getLaunchIntentForPackage("com.zing.zalo");
                // Zalo's installation is checked again here through a launch intent, after
                // handleCallCommand has already checked it with findPackageExact.
                boolean isAppInstalled = !(zaloIntent == null);
                if (isAppInstalled)	{
                    try {
                        activity.startActivity(callIntent);
                        returnI = 4;
                    } catch (Exception e) {
                        returnI = 8;
                    }
                }
                else{
                    returnI = 6;
                    appL.promptInstall("com.zing.zalo");
                }
            }
            else returnI = 10;

        }
        else{
            returnI = 12;
            Toast.makeText(activity, "Bạn chưa cấp phép quyền thực hiện cuộc gọi.", Toast.LENGTH_SHORT).show();
            permHelper.requestCallPhone();
        }
        return returnI;
    }

    /**
     * Returns 10 when no number resolves, otherwise the dial outcome.
     */
    public int callContact(String target, String text){
        int returnI = 10;
        // The target is replaced by the resolved number, so dialNumber receives a number rather
        // than the spoken name.
        target = resolveTarget(target);
        if (target.length() > 0) {
            returnI = dialNumber(target, text);
        }

        return returnI;
    }

    /**
     * Returns 10 when the request mentions Zalo but no number resolves. Returns 3 when a number
     * resolves but findPackageExact cannot find Zalo. Otherwise it returns the code from
     * callViaZalo or dialNumber.
     */
    public int handleCallCommand(String target, String text){
        int returnI = 3;
        if(target.indexOf("zalo") != -1) {
            // The longer phrases are removed before the bare word so their leading words are not
            // left behind. For example, "anh xyz qua zalo" becomes "anh xyz " and then resolves by
            // name.
            if (target.indexOf("bằng zalo") != -1) target = target.replace("bằng zalo", "");
            if (target.indexOf("với zalo") != -1) target = target.replace("với zalo", "");
            if (target.indexOf("qua zalo") != -1) target = target.replace("qua zalo", "");
            if (target.indexOf("zalo") != -1) target = target.replace("zalo", "");
            target = resolveTarget(target);
            AppLauncher appL = new AppLauncher(activity);
            if (target.length() <= 0 || appL.findPackageExact("com.zing.zalo").isEmpty()) {
                if (target.length() == 0) returnI = 10;
            }
            else {
                returnI = callViaZalo(target, "vnd.android.cursor.item/com.zing.zalo.call");
            }
        }
        else{
            // Outside the Zalo path the target is dialed as given, with no contact lookup, so a
            // spoken name reaches dialNumber and gets 10 unless it parses as a number.
            target = target.trim();
            returnI = dialNumber(target, text);
        }

        return returnI;
    }

    /**
     * Returns 10 when no number resolves. Otherwise the resolved number is stored in
     * activity.lastQuery, and the method returns AudioPlayer.play's result when beep is enabled,
     * or 10 when it is not.
     */
    public int readAfterBeep(String target, String text){
        int returnI = 10;
        target = this.resolveTarget(target);
        if (target.length() > 0) {
            activity.showAction("Mời đọc sau tiếng beep");
            activity.lastQuery = target;
            if(this.activity.prefs.isBeepEnabled()){
                AudioPlayer audioPlayer = new AudioPlayer(this.activity);
                // onResult ignores the value it receives and calls handleCommand(9, true), the
                // same call the voice guide dialog makes from its positive button.
                returnI = audioPlayer.play(true, "readafterbeepex.wav", "", new Callback() {
                    @Override
                    public void onResult(String value) {
                        activity.handleCommand(9, true);
                    }
                });

            }
        }
        else activity.lastQuery = "";

        return returnI;
    }

    /**
     * Sends text straight to target as given, without contact resolution; the null sent and
     * delivery intents mean no status is reported back.
     */
    public void sendSms(String target, String text){
        SmsManager smsManager = SmsManager.getDefault();
        smsManager.sendTextMessage(target, null, text, null, null);
    }
}
