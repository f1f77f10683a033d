// Stand-in for Firebase's DocumentReference: every read and write fails, as the licence server
// is not reachable from this build. Only the members this app calls.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.Map;

public class DocumentReference {
    private final String path;

    DocumentReference(String path) {
        this.path = path;
    }

    public Task<DocumentSnapshot> get() {
        return FirebaseFirestore.refused(path);
    }

    public Task<Void> set(Map<String, Object> data, SetOptions options) {
        return FirebaseFirestore.refused(path);
    }

    public Task<Void> update(String field, Object value) {
        return FirebaseFirestore.refused(path);
    }
}
