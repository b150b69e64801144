/*
 * Holds a changed setting's key and its new value in final fields. ScreenRotateTrigger compares
 * key with show_rotation_suggestions, and value can be any object or null.
 */
package com.meizu.flyme.policy.sdk;

import androidx.annotation.NonNull;

/**
 * A watched system setting changed to value.
 */
public class SettingChangeEvent {
    public final String key;
    public final Object value;

    public SettingChangeEvent(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    @NonNull
    @Override
    public String toString() {
        return "SettingChangeEvent{" + key + "=" + value + "}";
    }
}
