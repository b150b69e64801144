package com.meizu.flyme.policy.sdk;

/**
 * One clipboard change in the history: its text and the elapsedRealtime it arrived at.
 */
public class ClipRecord {
    public final String text;
    public final long time;

    public ClipRecord(String text, long time) {
        this.text = text;
        this.time = time;
    }
}
