// Stand-in for Firebase's FirebaseStorage (d_2): the update server, unreachable from this build.
// Only the members this app calls.
package com.google.firebase.storage;

public class d_2 {
    private static final d_2 INSTANCE = new d_2();

    private d_2() {
    }

    /** getInstance */
    public static d_2 d() {
        return INSTANCE;
    }

    /** getReferenceFromUrl */
    public i i(String url) {
        return new i();
    }
}
