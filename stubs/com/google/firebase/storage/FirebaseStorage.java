// Stand-in for Firebase's FirebaseStorage: the update server, unreachable from this build.
// Only the members this app calls.
package com.google.firebase.storage;

public class FirebaseStorage {
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReferenceFromUrl(String url) {
        // The url is ignored and never checked, unlike Firebase, which throws
        // IllegalArgumentException on a malformed storage URL.
        return new StorageReference();
    }
}
