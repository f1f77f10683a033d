// Stand-in for the dialog library's dialog (a_2) and its builder (a_3), built on the platform
// AlertDialog: a title, a message and one button. Only the members this app calls.
package c.b.a.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class a_2 {

    public static class a_3 {
        private final Context context;
        private String title, message, button = "OK", accent, messageColor;
        private boolean cancelable = true;
        private b_2 onButton, onDismiss;

        public a_3(Context context) {
            this.context = context;
        }

        /** Title. */
        public a_3 k(String title) {
            this.title = title;
            return this;
        }

        /** Message. */
        public a_3 g(String message) {
            this.message = message;
            return this;
        }

        /** Colour of the title and the button, e.g. "#521AEA". */
        public a_3 i(String color) {
            accent = color;
            return this;
        }

        /** Button text. */
        public a_3 j(String text) {
            button = text;
            return this;
        }

        /** Colour of the message. */
        public a_3 h(String color) {
            messageColor = color;
            return this;
        }

        public a_3 f(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** Run after the button has closed the dialog. */
        public a_3 b(b_2 action) {
            onButton = action;
            return this;
        }

        /** Run when the dialog is closed any other way. */
        public a_3 a(b_2 action) {
            onDismiss = action;
            return this;
        }

        /** Builds the dialog and shows it. */
        public AlertDialog e() {
            final boolean[] pressed = {false};
            return new AlertDialog.Builder(context)
                    .setTitle(colored(title, accent))
                    .setMessage(colored(message, messageColor))
                    .setCancelable(cancelable)
                    .setPositiveButton(colored(button, accent), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            pressed[0] = true;
                        }
                    })
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface d) {
                            b_2 action = pressed[0] ? onButton : onDismiss;
                            if (action != null) action.a();
                        }
                    })
                    .show();
        }

        private static CharSequence colored(String text, String color) {
            if (text == null || color == null) {
                return text;
            }
            SpannableString span = new SpannableString(text);
            span.setSpan(new ForegroundColorSpan(Color.parseColor(color)), 0, text.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return span;
        }
    }
}
