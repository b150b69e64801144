/*
 * Listens for changes to the adaptive_keep_bright_screen setting and, when that key changes, sends
 * a local broadcast saying a related system setting changed. onCreate must register observer 1
 * with its key map before onEvent can receive the matching case 1 events.
 */
package com.meizu.flyme.policy.sdk;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.meizu.suggestion.BaseTrigger;

import java.util.HashMap;

public class AdaptiveScreenTrigger extends BaseTrigger {
    @SuppressLint("UseSparseArrays")
    @Override
    public void onCreate() {
        // Observer ID 1 must match the case handled in onEvent.
        HashMap<Integer, Object> defaultSettings = new HashMap<>(2);
        defaultSettings.put(1, "adaptive_keep_bright_screen");
        registerEvents(1, defaultSettings);
    }

    @Override
    public void onEvent(int event, Object data) {
        switch (event) {
            case 1: {
                SettingChangeEvent setting = (SettingChangeEvent) data;
                // Null data is ignored, and the key check filters out every other setting.
                if (setting != null && "adaptive_keep_bright_screen".equals(setting.key)) {
                    Log.i("FunSwitchTrigger", "adaptive_keep_bright_screen setting changed");
                    Intent intent = new Intent("com.meizu.suggestion.action.RELATIVE_SYSTEM_SETTING_CHANGED");
                    // LocalBroadcastManager delivers only to receivers registered through it in
                    // this process, not to other apps.
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                }
            }
            break;
        }
    }

    @Override
    public String toString() {
        // Returns the same tag that the change log line uses.
        return "FunSwitchTrigger";
    }
}
