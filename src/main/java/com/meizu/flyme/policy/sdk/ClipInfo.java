package com.meizu.flyme.policy.sdk;

import androidx.annotation.NonNull;

/**
 * The newest clipboard text. flagged: the copy is not the user's own (an app wrote it, or it
 * repeats a recent copy), so suggestions should not act on it.
 */
public class ClipInfo {
    public final String text;
    public final String label;
    public final boolean flagged;

    public ClipInfo(String text, String label, boolean flagged) {
        this.text = text;
        this.label = label;
        this.flagged = flagged;
    }

    @NonNull
    @Override
    public String toString() {
        return "ClipInfo{label=" + label + ", flagged=" + flagged + ", length=" + (text != null ? text.length() : 0) + "}";
    }
}
