// Stand-in for FancyGifDialog and its Builder, built on the platform AlertDialog: a title, a
// message and two buttons in the given colours, without the animation. Only the members this app
// calls.
package com.shashank.sony.fancygifdialoglib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class FancyGifDialog {

    public static class Builder {
        private final Context context;
        private String title, message, positiveText = "OK", positiveColor, negativeColor;
        private boolean cancelable = true;
        private FancyGifDialogListener onPositive, onNegative;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /** Colour of the positive button, e.g. "#521AEA". */
        public Builder setPositiveBtnBackground(String color) {
            positiveColor = color;
            return this;
        }

        public Builder setPositiveBtnText(String text) {
            positiveText = text;
            return this;
        }

        /** Colour of the negative button. */
        public Builder setNegativeBtnBackground(String color) {
            negativeColor = color;
            return this;
        }

        public Builder isCancellable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder OnPositiveClicked(FancyGifDialogListener listener) {
            onPositive = listener;
            return this;
        }

        public Builder OnNegativeClicked(FancyGifDialogListener listener) {
            onNegative = listener;
            return this;
        }

        /** Builds the dialog and shows it; a button runs its listener, then closes the dialog. */
        public AlertDialog build() {
            return new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(cancelable)
                    .setPositiveButton(colored(positiveText, positiveColor), clicked(onPositive))
                    .setNegativeButton(colored(context.getString(android.R.string.cancel), negativeColor),
                            clicked(onNegative))
                    .show();
        }

        private static DialogInterface.OnClickListener clicked(final FancyGifDialogListener listener) {
            return new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (listener != null) listener.OnClick();
                }
            };
        }

        private static CharSequence colored(String text, String color) {
            if (color == null) {
                return text;
            }
            SpannableString span = new SpannableString(text);
            // The colour tints only the button text, whereas the library's
            // setPositiveBtnBackground and setNegativeBtnBackground colour the button background;
            // a string Color.parseColor cannot read throws IllegalArgumentException.
            span.setSpan(new ForegroundColorSpan(Color.parseColor(color)), 0, text.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return span;
        }
    }
}
