// Stand-in for androidx.core's ContextCompat: only the members this app calls.
package androidx.core.content;

import android.content.Context;

public class ContextCompat {

    public static int getColor(Context context, int id) {
        // Calls the API 23 Context method directly, without the fallback androidx uses on older
        // platforms.
        return context.getColor(id);
    }

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
