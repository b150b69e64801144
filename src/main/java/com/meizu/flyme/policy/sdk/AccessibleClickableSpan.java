/*
 * Turns a tap on a span of text into an accessibility action: onClick asks the stored
 * AccessibilityNodeInfo to perform the stored action id. The span's id goes into a Bundle so the
 * handler can tell which span was tapped.
 */
package com.meizu.flyme.policy.sdk;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

public final class AccessibleClickableSpan extends ClickableSpan {
    private final int spanId;
    private final AccessibilityNodeInfo owner;
    private final int actionId;

    @RestrictTo({RestrictTo.Scope.LIBRARY_GROUP_PREFIX})
    public AccessibleClickableSpan(int spanId, @NonNull AccessibilityNodeInfo owner, int actionId) {
        this.spanId = spanId;
        this.owner = owner;
        this.actionId = actionId;
    }

    @Override
    public void onClick(@NonNull View widget) {
        Bundle bundle = new Bundle();
        bundle.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", this.spanId);
        this.owner.performAction(this.actionId, bundle);
    }
}
