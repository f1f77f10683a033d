// Stand-in for androidx.appcompat's AlertDialog (b_2) and its Builder (a_2), built on the
// platform AlertDialog: only the members this app calls.
package androidx.appcompat.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class b_2 {

    public static class a_2 {
        private final AlertDialog.Builder builder;

        public a_2(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        public a_2 setTitle(CharSequence title) {
            builder.setTitle(title);
            return this;
        }

        /** setMessage */
        public a_2 e(CharSequence message) {
            builder.setMessage(message);
            return this;
        }

        /** setIcon */
        public a_2 c(int iconRes) {
            builder.setIcon(iconRes);
            return this;
        }

        public a_2 setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(textRes, listener);
            return this;
        }

        public a_2 setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(textRes, listener);
            return this;
        }

        /** Creates the dialog and shows it. */
        public AlertDialog h() {
            return builder.show();
        }
    }
}
