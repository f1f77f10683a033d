// Stand-in for androidtagview's TagView and its click listener: a tag is a row of its text and a
// "×" cross. Only the listener is used by the app.
package co.lujun.androidtagview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A LinearLayout of two TextViews with fixed grey styling, while the library's TagView is a single
 * View that draws its own text and cross.
 */
public class TagView extends LinearLayout {

    public interface OnTagClickListener {
        void onTagClick(int position, String text);

        void onTagLongClick(int position, String text);

        void onSelectedTagDrag(int position, String text);

        void onTagCrossClick(int position);
    }

    final TextView text, cross;

    TagView(Context context, String tag, boolean crossShown) {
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
