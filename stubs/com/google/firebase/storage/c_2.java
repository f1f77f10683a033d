// Stand-in for Firebase's FileDownloadTask (c_2) and its snapshot (a_2), an empty holder.
package com.google.firebase.storage;

public class c_2 {

    public static class a_2 {
    }
}
