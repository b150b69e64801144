/*
 * Provides a text view whose scrolling marquee keeps running without holding real input focus.
 */
package com.meizu.suggestion.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * Always reports itself as focused so the marquee keeps scrolling.
 */
public class MarqueeTextView extends AppCompatTextView {

    public MarqueeTextView(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public MarqueeTextView(@NonNull Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    /**
     * Only this query is overridden; requestFocus and the focus state kept by the view hierarchy
     * are unchanged.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
