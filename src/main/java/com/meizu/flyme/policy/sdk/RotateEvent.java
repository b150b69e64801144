package com.meizu.flyme.policy.sdk;

import android.app.PendingIntent;

import androidx.annotation.NonNull;

/**
 * The system offers (show) or withdraws a screen rotation; clickAction carries it out.
 */
public class RotateEvent {
    public final boolean show;
    public final int rotation;
    public final PendingIntent clickAction;

    public RotateEvent(boolean show, int rotation, PendingIntent clickAction) {
        this.show = show;
        this.rotation = rotation;
        this.clickAction = clickAction;
    }

    @NonNull
    @Override
    public String toString() {
        return "RotateEvent{show=" + show + ", rotation=" + rotation + "}";
    }
}
