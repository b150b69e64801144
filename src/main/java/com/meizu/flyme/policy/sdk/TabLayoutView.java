/*
 * Declares a view that exposes the bottom of its content and its tab's TextView.
 */
package com.meizu.flyme.policy.sdk;

import android.widget.TextView;

public interface TabLayoutView {
    int getContentBottom();

    TextView getTabTextView();
}
