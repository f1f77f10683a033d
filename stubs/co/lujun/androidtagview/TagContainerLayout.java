// Stand-in for androidtagview's TagContainerLayout: tags listed one under another, each with an
// optional cross. Only the members this app calls.
package co.lujun.androidtagview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

/**
 * Tags stack one per line here, while the library lays them out in rows that wrap across the
 * width.
 */
public class TagContainerLayout extends LinearLayout {
    private TagView.OnTagClickListener listener;
    private boolean crossEnabled;

    public TagContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnTagClickListener(TagView.OnTagClickListener listener) {
        this.listener = listener;
    }

    public void setEnableCross(boolean enabled) {
        crossEnabled = enabled;
        for (int i = 0; i < getChildCount(); i++) {
            ((TagView) getChildAt(i)).cross.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    /** Replaces the tags with these. */
    public void setTags(List<String> tags) {
        removeAllViews();
        for (String tag : tags) {
            addTag(tag);
        }
    }

    public void removeAllTags() {
        removeAllViews();
    }

    public void removeTag(int position) {
        removeViewAt(position);
    }

    /** The number of tags. */
    public int size() {
        return getChildCount();
    }

    private void addTag(final String tag) {
        final TagView view = new TagView(getContext(), tag, crossEnabled);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.bottomMargin = view.getPaddingTop();
        addView(view, params);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onTagClick(indexOfChild(view), tag);
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) listener.onTagLongClick(indexOfChild(view), tag);
                return listener != null;
            }
        });
        view.cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onTagCrossClick(indexOfChild(view));
            }
        });
    }
}
