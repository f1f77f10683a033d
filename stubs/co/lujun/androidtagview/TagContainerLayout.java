// Stand-in for androidtagview's TagContainerLayout: tags listed one under another, each with an
// optional cross. Only the members this app calls.
package co.lujun.androidtagview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

public class TagContainerLayout extends LinearLayout {
    private c_2.c_3 listener;
    private boolean crossEnabled;

    public TagContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnTagClickListener(c_2.c_3 listener) {
        this.listener = listener;
    }

    public void setEnableCross(boolean enabled) {
        crossEnabled = enabled;
        for (int i = 0; i < getChildCount(); i++) {
            ((c_2) getChildAt(i)).cross.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    /** Replaces the tags with these. */
    public void setTags(List<String> tags) {
        removeAllViews();
        for (String tag : tags) {
            addTag(tag);
        }
    }

    /** Removes all tags. */
    public void u() {
        removeAllViews();
    }

    /** Removes the tag at position. */
    public void v(int position) {
        removeViewAt(position);
    }

    /** The number of tags. */
    public int w() {
        return getChildCount();
    }

    private void addTag(final String tag) {
        final c_2 view = new c_2(getContext(), tag, crossEnabled);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.bottomMargin = view.getPaddingTop();
        addView(view, params);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.a(indexOfChild(view), tag);
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) listener.b(indexOfChild(view), tag);
                return listener != null;
            }
        });
        view.cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.c(indexOfChild(view));
            }
        });
    }
}
