package com.google.android.gms.auth.api.signin.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.internal.t;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

public class a_2 {
    private static a_2 d;
    private static final Lock c = new ReentrantLock();
    private final Lock a = new ReentrantLock();

    private final SharedPreferences b;

    private a_2(Context context) {
        this.b = context.getSharedPreferences("com.google.android.gms.signin", 0);
    }

    /**
     * The single instance is created under lock c and keeps the application context, since it
     * lives in a static field.
     */
    public static a_2 a(Context context) {
        t.k(context);
        c.lock();
        try {
            if (d == null) {
                d = new a_2(context.getApplicationContext());
            }
            return d;
        } finally {
            c.unlock();
        }
    }

    private static String c(String str, String str2) {
        // Builds "prefix:suffix" with exact capacity, e.g. "googleSignInAccount" (19) + 1 + a
        // 3-char id = 23.
        StringBuilder sb = new StringBuilder(String.valueOf(str).length() + 1 + String.valueOf(str2).length());
        sb.append(str);
        sb.append(":");
        sb.append(str2);
        return sb.toString();
    }

    private final GoogleSignInAccount d(String str) {
        String json;
        // A null or empty id, a missing entry, or JSON that fails to parse all give null.
        if (TextUtils.isEmpty(str) || (json = e(c("googleSignInAccount", str))) == null) {
            return null;
        }
        try {
            return GoogleSignInAccount.I(json);
        } catch (JSONException e) {
            return null;
        }
    }

    private final String e(String str) {
        // Lock a serializes reads on this instance; c guards only creation.
        this.a.lock();
        try {
            return this.b.getString(str, null);
        } finally {
            this.a.unlock();
        }
    }

    public GoogleSignInAccount b() {
        // Two lookups: the default key holds an id, which then keys the account JSON as
        // "googleSignInAccount:<id>".
        return d(e("defaultGoogleSignInAccount"));
    }
}
