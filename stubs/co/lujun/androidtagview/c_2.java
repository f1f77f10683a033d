// Stand-in for androidtagview's TagView (c_2) and its click listener (c_3): a tag is a row of
// its text and a "×" cross. Only the listener is used by the app.
package co.lujun.androidtagview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class c_2 extends LinearLayout {

    public interface c_3 {
        /** Tag tapped. */
        void a(int position, String text);

        /** Tag long-pressed. */
        void b(int position, String text);

        /** Cross tapped. */
        void c(int position);

        /** Tag selected. */
        void d(int position, String text);
    }

    final TextView text, cross;

    c_2(Context context, String tag, boolean crossShown) {
        super(context);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(pad * 2);
        background.setColor(0x22808080);
        background.setStroke(1, 0xFF808080);
        setBackground(background);
        setPadding(pad, pad / 2, pad, pad / 2);
        text = new TextView(context);
        text.setText(tag);
        cross = new TextView(context);
        cross.setText("\u00d7");
        cross.setPadding(pad, 0, 0, 0);
        cross.setVisibility(crossShown ? View.VISIBLE : View.GONE);
        addView(text);
        addView(cross);
    }
}
