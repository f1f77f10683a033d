// Stand-in for androidx.appcompat's AlertDialog and its Builder, built on the platform
// AlertDialog: only the members this app calls.
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;

public class AlertDialog {

    public static class Builder {
        private final android.app.AlertDialog.Builder builder;

        public Builder(Context context) {
            builder = new android.app.AlertDialog.Builder(context);
        }

        public Builder setTitle(CharSequence title) {
            builder.setTitle(title);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            builder.setMessage(message);
            return this;
        }

        public Builder setIcon(int iconRes) {
            builder.setIcon(iconRes);
            return this;
        }

        public Builder setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(textRes, listener);
            return this;
        }

        public Builder setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(textRes, listener);
            return this;
        }

        /** Creates the dialog and shows it. */
        public android.app.AlertDialog show() {
            // Returns the platform AlertDialog here, while the androidx Builder's show returns an
            // androidx AlertDialog.
            return builder.show();
        }
    }
}
