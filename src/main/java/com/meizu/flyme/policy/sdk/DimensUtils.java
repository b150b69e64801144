package com.meizu.flyme.policy.sdk;

import android.content.res.Resources;
import android.util.TypedValue;

public class DimensUtils {

    /** Converts dp to pixels with the screen's density. */
    public static float toPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }
}
