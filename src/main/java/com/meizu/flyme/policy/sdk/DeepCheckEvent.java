package com.meizu.flyme.policy.sdk;

import android.content.ComponentName;

import androidx.annotation.NonNull;

/**
 * Sent a while after an activity resumed when AppBlacklist lists it for a deep check; flags holds
 * the bits the rule gave it (2: a call screen).
 */
public class DeepCheckEvent {
    @NonNull
    public final ComponentName component;
    public final int flags;

    public DeepCheckEvent(@NonNull ComponentName component, int flags) {
        this.component = component;
        this.flags = flags;
    }

    @NonNull
    @Override
    public String toString() {
        return "DeepCheckEvent{" + component.flattenToShortString() + ", flags=" + flags + "}";
    }
}
