// Stand-in for Play services' Preconditions (t): only checkNotNull (k) is called.
package com.google.android.gms.common.internal;

public class t {

    /** checkNotNull */
    public static <T> T k(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }
}
