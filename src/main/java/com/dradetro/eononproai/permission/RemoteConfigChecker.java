/*
 * Fetches one Firestore document whose collection and document names come from AppUtils, and on
 * success copies six string fields into shared state. checkRemoteConfig returns at once and the
 * fields change later, in the listener. Code that reads them right after the call still sees the
 * old values.
 */
package com.dradetro.eononproai.permission;

import com.dradetro.eononproai.MainActivity;
import com.dradetro.eononproai.actions.RemoteConfig;
import com.dradetro.eononproai.util.AppUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

/**
 * Reads the server's switches into MainActivity (pendingCode, pendingName, pendingNote,
 * pendingText, pendingKey) and RemoteConfig (skipped slots), from the document UpdateChecker reads
 * the version from. Without the hidden collection name, or when the server refuses, nothing changes.
 */
public class RemoteConfigChecker {
    private MainActivity activity;

    public RemoteConfigChecker(MainActivity activity) {
        this.activity = activity;
    }

    private static String read(DocumentSnapshot document, String field) {
        Object value = document.get(field);
        // A missing field becomes "" and a number or boolean becomes its text, so callers never
        // receive null.
        return value == null ? "" : value.toString();
    }

    public void checkRemoteConfig() {
        String collection = AppUtils.getDefaultSetting();
        String documentName = AppUtils.decryptSettingThree();
        // If either name is empty the target is unknown, so no request is sent.
        if (collection.length() == 0 || documentName.length() == 0) {
            return;
        }
        try {
            FirebaseFirestore.getInstance().collection(collection).document(documentName).get()
                    .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                        @Override
                        public void onComplete(Task<DocumentSnapshot> task) {
                            // A failed task, a null result or a missing document leaves every
                            // field as it was instead of clearing it.
                            if (task.isSuccessful() && task.getResult() != null && task.getResult().exists()) {
                                DocumentSnapshot document = task.getResult();
                                activity.pendingCode = read(document, "code");
                                activity.pendingName = read(document, "name");
                                activity.pendingNote = read(document, "note");
                                activity.pendingText = read(document, "text");
                                activity.pendingKey = read(document, "key");
                                // This replaces the whole slot list. A document without "skip"
                                // sets it to the empty result of read.
                                RemoteConfig.skippedSlots = read(document, "skip");
                            }
                        }
                    });
        } catch (Exception e) {
            // Only exceptions thrown while building the request land here; failures of the fetch
            // itself come back through the task.
            e.printStackTrace();
        }
    }
}
