/*
 * A RelativeLayout that clips all child drawing to its padding box, shrunk further by the insets
 * given to setClipInsets. The insets start at zero.
 */
package com.meizu.suggestion.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ClippedLinearLayout extends RelativeLayout {
    private final Rect clipInsets = new Rect();

    public ClippedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClippedLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setClipInsets(int left, int top, int right, int bottom) {
        // Takes effect when the children are next drawn.
        clipInsets.set(left, top, right, bottom);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Example: width 100, padding 10 on each side and a left inset of 5 clip x to the range 15
        // to 90.
        canvas.clipRect(getPaddingLeft() + this.clipInsets.left, getPaddingTop() + this.clipInsets.top, getWidth() - getPaddingRight() - this.clipInsets.right, getHeight() - getPaddingBottom() - this.clipInsets.bottom);
        super.dispatchDraw(canvas);
    }
}
