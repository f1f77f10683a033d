// Stand-in for Firebase's StorageReference: every download fails and writes nothing.
// Only the members this app calls.
package com.google.firebase.storage;

import java.io.File;

public class StorageReference {

    StorageReference() {
    }

    /** Downloads into file; here it always fails. */
    public FileDownloadTask getFile(File file) {
        return new FileDownloadTask(new Exception("The update server is not reachable from this build"));
    }
}
