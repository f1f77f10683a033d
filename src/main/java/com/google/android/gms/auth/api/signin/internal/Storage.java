/*
 * Reads the saved default sign-in account from a private preferences file, through one shared
 * instance. getSavedDefaultGoogleSignInAccount first reads the id stored under the default key.
 * keyFor then turns that id into the per-account key, and getAccount parses the JSON stored there.
 * Every read goes through getString, which holds the per-instance lock. Nothing here writes the
 * file, so on an empty file both lookups miss and the result is null.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.internal.Preconditions;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

public class Storage {
    /**
     * Set lazily by getInstance and never cleared, so every caller in the process shares one
     * preferences handle.
     */
    private static Storage instance;
    private static final Lock instanceLock = new ReentrantLock();
    private final Lock lock = new ReentrantLock();

    private final SharedPreferences preferences;

    private Storage(Context context) {
        // MODE_PRIVATE restricts the file to this app's own user id.
        this.preferences = context.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE);
    }

    /**
     * The single instance is created under instanceLock and keeps the application context, since
     * it lives in a static field.
     */
    public static Storage getInstance(Context context) {
        Preconditions.checkNotNull(context);
        instanceLock.lock();
        try {
            if (instance == null) {
                instance = new Storage(context.getApplicationContext());
            }
            return instance;
        } finally {
            instanceLock.unlock();
        }
    }

    private static String keyFor(String prefix, String id) {
        // Builds "prefix:suffix" with exact capacity, e.g. "googleSignInAccount" (19) + 1 + a
        // 3-char id = 23.
        StringBuilder sb = new StringBuilder(String.valueOf(prefix).length() + 1 + String.valueOf(id).length());
        sb.append(prefix);
        sb.append(":");
        sb.append(id);
        return sb.toString();
    }

    private final GoogleSignInAccount getAccount(String id) {
        String json;
        // A null or empty id, a missing entry, or JSON that fails to parse all give null.
        if (TextUtils.isEmpty(id) || (json = getString(keyFor("googleSignInAccount", id))) == null) {
            return null;
        }
        try {
            return GoogleSignInAccount.fromJson(json);
        } catch (JSONException e) {
            return null;
        }
    }

    private final String getString(String key) {
        // lock serializes reads on this instance; instanceLock guards only creation.
        this.lock.lock();
        try {
            // A missing key yields the default null, not an empty string, which is what getAccount
            // tests for.
            return this.preferences.getString(key, null);
        } finally {
            this.lock.unlock();
        }
    }

    public GoogleSignInAccount getSavedDefaultGoogleSignInAccount() {
        // Two lookups: the default key holds an id, which then keys the account JSON as
        // "googleSignInAccount:<id>".
        return getAccount(getString("defaultGoogleSignInAccount"));
    }
}
