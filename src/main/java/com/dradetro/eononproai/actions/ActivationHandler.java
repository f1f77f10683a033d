/*
 * Handles license activation against a Firestore collection whose name comes from
 * AppUtils.getDefaultSetting(). It reads and writes that collection's "ma" document of
 * AES-encrypted entries, and merges device ids into its "ime" document. checkCodeRegistered looks
 * for an entry already bound to this device and switches MainActivity to the request-code or
 * request view. activateLicense matches a typed code, marks the entry used by writing back an
 * encrypted record that ends in the device id, and stores the key in activity.prefs. Every result
 * arrives later in Firestore listeners that call back into the MainActivity held here, so these
 * methods return before any outcome is known.
 */
package com.dradetro.eononproai.actions;

import android.view.View;

import com.dradetro.eononproai.MainActivity;
import com.dradetro.eononproai.permission.AesHelper;
import com.dradetro.eononproai.util.AppUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ActivationHandler {
    private MainActivity activity;

    public ActivationHandler(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Records the activation outcome in prefs and shows the message. The flag becomes true only
     * for a non-empty key, so every failure path, which passes "", also stores an empty key and
     * clears the flag.
     */
    private void showActivationMessage(String key, String message){
        activity.prefs.setFlagTrue(key.length() > 0);
        activity.prefs.setKey(key);
        activity.showStatus(message);
    }

    /**
     * Falls back to the request view and is reached from every failed or unmatched path of
     * checkCodeRegistered.
     */
    private void onActivationFailed(){
        activity.showRequestView();
    }

    /**
     * Reached only when a decrypted record's fourth field equals the device id.
     */
    private void onActivationSucceeded(){
        activity.showRequestCode();
    }

    /**
     * Queries the "ma" document and scans its entries for one whose decrypted value names this
     * device. The outcome reaches the activity only through onActivationSucceeded or
     * onActivationFailed, called later from the listener.
     */
    public void checkCodeRegistered(String imei) {
        String url = AppUtils.getDefaultSetting();
        // Without a collection name there is nothing to query, so the activity is closed instead
        // of reporting a failure.
        if (url.length() == 0) {
            activity.finish();
            return;
        }

        // An id made only of zeros, or an empty one, ends the check with no callback at all, so
        // the activity keeps whatever view it already shows.
        if (imei.replaceAll("0", "").length() == 0) {
            return;
        }

        try {
           FirebaseFirestore db = FirebaseFirestore.getInstance();
            if (db != null) {
                db.collection(url)
                        .document("ma")
                        .get()
                        .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                            @Override
                            public void onComplete(Task<DocumentSnapshot> task) {
                                if (task.isSuccessful()) {
                                    DocumentSnapshot document = task.getResult();
                                    if (document.exists()) {
                                        Map<String, Object> obj = document.getData();
                                        if (obj != null) {
                                            boolean found = false;
                                            // Entries are checked until the first match; only
                                            // values are decrypted here, and keys are ignored.
                                            Iterator it = obj.entrySet().iterator();
                                            while (it.hasNext()) {
                                                Map.Entry pair = (Map.Entry) it.next();
                                                try {
                                                    // A value that fails to decrypt throws into the
                                                    // catch below and is skipped, so one bad entry does
                                                    // not stop the scan.
                                                    String decpr = AesHelper.decrypt(pair.getValue().toString());
                                                        String[] keyparts = decpr.split(",");
                                                        // The record needs at least four comma-separated
                                                        // fields; for a decrypted "1,1,1,abc" the device id
                                                        // compared is "abc", ignoring case.
                                                        if (keyparts.length > 3) {
                                                            String keyImei = keyparts[3];
                                                            if (imei.compareToIgnoreCase(keyImei) == 0) {
                                                                found = true;
                                                                break;
                                                            }
                                                        }
                                                } catch (Exception e) {
                                                    e.getMessage().toLowerCase();
                                                }
                                            }

                                            if (found) {
                                                onActivationSucceeded();
                                                return;
                                            }
                                        }
                                    }
                                }
                                // Reached for a failed read, a missing or empty document, or no
                                // matching entry.
                                onActivationFailed();
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                onActivationFailed();
                            }
                        });
            } else {
                onActivationFailed();
            }
        }
        catch (Exception ex){
            onActivationFailed();
        }
    }

    /**
     * Looks up the entry whose decrypted key equals code and, if its status field is "0", marks it
     * activated for imei. Every outcome is reported through showActivationMessage from the
     * Firestore listeners.
     */
    public void activateLicense(String code, String imei) {
        // Empty code or imei closes the activity rather than showing a message.
        if (code.length() == 0 || imei.length() == 0) {
            activity.finish();
            return;
        }
        String url = AppUtils.getDefaultSetting();
        // Activation proceeds only when activity.pendingCode is exactly "1"; any other value, like
        // a missing collection name, closes the activity.
        if (url.length() == 0 || activity.pendingCode.compareTo("1") != 0) {
            activity.finish();
            return;
        }
        // As in checkCodeRegistered, an all-zero or empty id returns silently with no message.
        if (imei.replaceAll("0", "").length() == 0) {
            return;
        }
        try {
           FirebaseFirestore db = FirebaseFirestore.getInstance();
            if (db != null) {
                // The reference is kept final so the nested listener can update the same document
                // it read.
                final DocumentReference docRef = db.collection(url).document("ma");
                docRef.get()
                        .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                            @Override
                            public void onComplete(Task<DocumentSnapshot> task) {
                                if (task.isSuccessful()) {
                                    DocumentSnapshot document = task.getResult();
                                    if (!document.exists()) {
                                        showActivationMessage("", "Kích hoạt không thành công. Bấm để Kích hoạt lại hoặc liên hệ nhà cung cấp để được hỗ trợ");
                                        return;
                                    }

                                    Map<String, Object> obj = document.getData();
                                    if (obj == null) {
                                        showActivationMessage("", "Kích hoạt không thành công. Bấm để Kích hoạt lại hoặc liên hệ nhà cung cấp để được hỗ trợ");
                                        return;
                                    }

                                    // each entry maps an encrypted license code to an encrypted comma-separated record
                                    boolean found = false;
                                    Iterator it = obj.entrySet().iterator();
                                    while (it.hasNext()) {
                                        Map.Entry pair = (Map.Entry) it.next();
                                        try {
                                            // The stored key is kept in its encrypted form because
                                            // the update below must address the field by that
                                            // exact name.
                                            final String name = pair.getKey().toString();
                                            String decpr = AesHelper.decrypt(name);
                                            // Codes are compared case-sensitively here, unlike the
                                            // device id check in checkCodeRegistered.
                                            if (code.compareTo(decpr) == 0) {
                                                String[] keyparts = AesHelper.decrypt(pair.getValue().toString()).split(",");
                                                final String imei_ = imei;
                                                final String key = decpr;

                                                // Only three fields are required here, while
                                                // checkCodeRegistered needs a fourth to read the
                                                // device id.
                                                if (keyparts.length >= 3) {
                                                    // check status: 0 - chưa kích hoạt
                                                    if (keyparts[0].compareToIgnoreCase("0") == 0) {
                                                        String activationTime = "1";
                                                            String period = "1";
                                                            // The new record is "1,1,1,<imei>", so field 0 is no
                                                            // longer "0" and a second activation of the same
                                                            // code falls into the already-used branch. Field 3
                                                            // is what checkCodeRegistered later matches against
                                                            // the device id.
                                                            String value = "1" + "," + activationTime + "," + period + "," + imei_;
                                                            value = AesHelper.encrypt(value);

                                                            // Only this one field of the document is rewritten;
                                                            // the other entries are left as they are.
                                                            docRef.update(name, value)
                                                                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                                                                        @Override
                                                                        public void onSuccess(Void aVoid) {
                                                                            // The device id and key are stored only after the
                                                                            // write is confirmed, so a failed update leaves
                                                                            // prefs with an empty key.
                                                                            activity.prefs.setImei(imei_);
                                                                            showActivationMessage(key, "Ứng dụng đã kích hoạt");
                                                                        }
                                                                    })
                                                                    .addOnFailureListener(new OnFailureListener() {
                                                                        @Override
                                                                        public void onFailure(Exception e) {
                                                                            showActivationMessage("", "Kích hoạt không thành công. Kiểm tra lại mạng hoặc kích hoạt lại hoặc liên hệ nhà cung cấp để được hỗ trợ -user");
                                                                        }
                                                                    });
                                                    } else {
                                                        showActivationMessage("", "Mã bản quyền này đã được sử dụng. Liên hệ nhà cung cấp để được hỗ trợ");
                                                    }
                                                } else {
                                                    showActivationMessage("", "Kích hoạt không thành công. Liên hệ nhà cung cấp để được hỗ trợ");
                                                }
                                                // found is set as soon as the code matches, whatever
                                                // the status, so the wrong-code message below is not
                                                // shown for a used or short record. The loop stops
                                                // at this first match.
                                                found = true;
                                                break;
                                            }

                                        } catch (Exception e) {
                                            e.getMessage().toLowerCase();
                                            // This shows a failure message but the loop goes on to
                                            // the next entry, so a later match can still replace
                                            // the message.
                                            showActivationMessage("", "Kích hoạt không thành công. Liên hệ nhà cung cấp để được hỗ trợ - ex");
                                        }
                                    }

                                    // These views switch as soon as a match is found, before the
                                    // asynchronous update above has finished.
                                    if (found) {
                                        activity.activatedParentLayout.setVisibility(View.VISIBLE);
                                        activity.loadingLayout.setVisibility(View.GONE);
                                        activity.updateTextView.setVisibility(View.VISIBLE);
                                    } else {
                                        // No decrypted key equalled the entered code.
                                        showActivationMessage("", "Sai mã bản quyền. Nhập lại hoặc liên hệ nhà cung cấp để được hỗ trợ");
                                    }
                                } else {
                                    // The read completed without success, a case separate from the
                                    // failure listener below.
                                    showActivationMessage("", "Kích hoạt không thành công. Bấm để Kích hoạt hoặc liên hệ nhà cung cấp để được hỗ trợ");
                                }
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                showActivationMessage("", "Kích hoạt không thành công. Kiểm tra lại mạng hoặc kích hoạt lại hoặc liên hệ nhà cung cấp để được hỗ trợ");
                            }
                        });
            } else {
                showActivationMessage("", "Kích hoạt không thành công. Kiểm tra lại mạng hoặc kích hoạt lại hoặc liên hệ nhà cung cấp để được hỗ trợ");
            }
        }
        catch (Exception ex){
            showActivationMessage("", "Kích hoạt không thành công. Kiểm tra lại mạng hoặc kích hoạt lại hoặc liên hệ nhà cung cấp để được hỗ trợ");
        }
    }

    /**
     * Records deviceId with the current date and time as a field of the "ime" document. Unlike the
     * other methods, it does not check the id for zeros.
     */
    public void saveDeviceId(String deviceId) {
        try {
           FirebaseFirestore db = FirebaseFirestore.getInstance();
            final String url = AppUtils.getDefaultSetting();
            if (url.length() == 0) {
                activity.finish();
                return;
            }

            if (db != null) {
                Map<String, Object> imeiMap = new HashMap<>();
                imeiMap.put(deviceId, AppUtils.getCurrentDateTime());
                DocumentReference docImei = db.collection(url).document("ime");
                // SetOptions.merge() adds or overwrites just this device's field and keeps ids
                // already stored by other devices; a plain set would replace the whole document.
                docImei.set(imeiMap, SetOptions.merge())
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                activity.showRequestSuccess();
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                activity.showRequestFailure();
                            }
                        });
            } else {
                activity.showRequestFailure();
            }
        }
        catch (Exception ex){
            activity.showRequestFailure();
        }
    }
}
