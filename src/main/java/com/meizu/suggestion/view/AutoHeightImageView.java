/*
 * Sizes an image view so its height keeps the drawable's aspect ratio at the width the parent
 * offers, and measures again whenever a new drawable is set.
 */
package com.meizu.suggestion.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class AutoHeightImageView extends AppCompatImageView {

    public AutoHeightImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AutoHeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // Without a drawable of its own size or a usable width, normal ImageView measuring applies.
        if(drawable != null && widthSize > 0 && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            // Height follows the drawable's aspect ratio at the given width
            int heightSize = drawable.getIntrinsicHeight() * widthSize / drawable.getIntrinsicWidth();
            // Example: a 400x200 drawable at width 1080 gives 200*1080/400 = 540. Multiplying
            // before dividing keeps integer division from truncating early.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize,MeasureSpec.EXACTLY);
            setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
        // Measured height depends on the new drawable's intrinsic size, so a new layout pass is
        // needed even when the view size is unchanged.
        requestLayout();
    }
}
