// Stand-in for Firebase's StorageTask (a0): the download task, already finished. Only the
// members this app calls.
package com.google.firebase.storage;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

public class a0<T> extends Task<T> {

    a0(Exception failure) {
        super(null, failure);
    }

    /** addOnSuccessListener */
    public a0<T> z(OnSuccessListener<T> listener) {
        addOnSuccessListener(listener);
        return this;
    }

    /** addOnFailureListener */
    public a0<T> x(OnFailureListener listener) {
        addOnFailureListener(listener);
        return this;
    }
}
