// Stand-in for com.google.android.material.shape.CornerSize (Material Components AAR).
package com.google.android.material.shape;

import android.graphics.RectF;

public interface CornerSize {

    float getCornerSize(RectF bounds);
}
