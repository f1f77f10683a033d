// Stand-in for Play services' GoogleSignInAccount: an account read back from its stored JSON.
// Only the members this app calls.
package com.google.android.gms.auth.api.signin;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleSignInAccount {
    private final String id, email, displayName;

    private GoogleSignInAccount(String id, String email, String displayName) {
        this.id = id;
        this.email = email;
        this.displayName = displayName;
    }

    /** Parses the account from its stored JSON. */
    public static GoogleSignInAccount fromJson(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        return new GoogleSignInAccount(o.optString("id", null), o.optString("email", null),
                o.optString("displayName", null));
    }
}
