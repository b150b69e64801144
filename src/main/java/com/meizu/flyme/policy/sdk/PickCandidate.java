package com.meizu.flyme.policy.sdk;

import androidx.annotation.NonNull;

/**
 * A URL picked from the page in front, with the ActivityTypeBean url type of the rule that found
 * it.
 */
public class PickCandidate {
    @NonNull
    public final String url;
    public final int type;

    public PickCandidate(@NonNull String url, int type) {
        this.url = url;
        this.type = type;
    }

    @NonNull
    @Override
    public String toString() {
        return "PickCandidate{type=" + type + ", url=" + url + "}";
    }
}
