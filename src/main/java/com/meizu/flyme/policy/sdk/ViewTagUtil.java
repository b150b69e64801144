/*
 * Stores a ViewPosition on a view under TagKeys.POSITION; null replaces any earlier value.
 */
package com.meizu.flyme.policy.sdk;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ViewTagUtil {
    public static void setViewTag(@NonNull View view, @Nullable ViewPosition pos) {
        view.setTag(TagKeys.POSITION, pos);
    }
}
