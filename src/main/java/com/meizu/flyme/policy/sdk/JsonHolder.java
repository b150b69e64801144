package com.meizu.flyme.policy.sdk;

import com.google.gson.Gson;

/** The one Gson instance the app shares. */
public final class JsonHolder {
    public static final Gson PARSER = new Gson();

    private JsonHolder() {
    }
}
