// Stand-in for Firebase's StorageReference (i): every download fails and writes nothing.
// Only the members this app calls.
package com.google.firebase.storage;

import java.io.File;

public class i {

    i() {
    }

    /** getFile: downloads into file; here it always fails. */
    public a0<c_2.a_2> h(File file) {
        return new a0<>(new Exception("The update server is not reachable from this build"));
    }
}
