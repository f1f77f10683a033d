// Stand-in for Firebase's FileDownloadTask and its snapshot, an empty holder.
package com.google.firebase.storage;

public class FileDownloadTask extends StorageTask<FileDownloadTask.TaskSnapshot> {

    FileDownloadTask(Exception failure) {
        super(failure);
    }

    /**
     * This snapshot is empty, unlike Firebase's, which reports the bytes transferred and total.
     */
    public static class TaskSnapshot {
    }
}
