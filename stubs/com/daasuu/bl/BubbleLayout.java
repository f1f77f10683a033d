// Stand-in for com.daasuu.bl's BubbleLayout: a FrameLayout drawn as a rounded speech bubble with
// a small arrow on one side. Only the members this app calls.
package com.daasuu.bl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BubbleLayout extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path arrowPath = new Path();
    private final float arrow;
    private final int padLeft, padRight;
    private ArrowDirection direction = ArrowDirection.LEFT;

    public BubbleLayout(Context context) {
        this(context, null);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The arrow is fixed at 8dp and no XML attributes are read; the library takes arrow size
        // and position, corner radius, stroke and colour from its layout attributes.
        arrow = 8 * getResources().getDisplayMetrics().density;
        padLeft = getPaddingLeft();
        padRight = getPaddingRight();
        paint.setColor(Color.WHITE);
        setWillNotDraw(false);
        setArrowDirection(direction);
    }

    /** Puts the arrow on the given side, padding the content clear of it. */
    public void setArrowDirection(ArrowDirection direction) {
        this.direction = direction;
        int extra = (int) arrow;
        setPadding(padLeft + (direction == ArrowDirection.LEFT ? extra : 0), getPaddingTop(),
                padRight + (direction == ArrowDirection.RIGHT ? extra : 0), getPaddingBottom());
        invalidate();
    }

    public void setBubbleColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        boolean left = direction == ArrowDirection.LEFT;
        float l = left ? arrow : 0, r = left ? w : w - arrow;
        canvas.drawRoundRect(l, 0, r, h, arrow, arrow, paint);
        // The arrow sits near the top, or mid-height on a short bubble.
        float y = Math.min(h / 2, 2 * arrow);
        arrowPath.reset();
        arrowPath.moveTo(left ? l : r, y - arrow);
        arrowPath.lineTo(left ? 0 : w, y);
        arrowPath.lineTo(left ? l : r, y + arrow);
        arrowPath.close();
        canvas.drawPath(arrowPath, paint);
    }
}
