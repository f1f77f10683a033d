// Stand-in for Firebase's FirebaseFirestore, as a licence server that always refuses: every
// read or write fails. Only the members this app calls.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    private FirebaseFirestore() {
    }

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(path);
    }

    /** A task failed because the server can't be reached. */
    static <T> Task<T> refused(String path) {
        return new Task<>(null, new Exception(
                "The licence server is not reachable from this build (" + path + ")"));
    }
}
