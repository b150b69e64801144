package com.meizu.flyme.policy.sdk;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.util.Log;

import com.meizu.suggestion.BaseTrigger;

import java.util.HashMap;

/**
 * Watches the adaptive_keep_bright_screen setting and sends a local broadcast whenever it changes.
 */
public class AdaptiveScreenTrigger extends BaseTrigger {
    @SuppressLint("UseSparseArrays")
    @Override
    public void onRegister() {
        // Observer ID 1 must match the case handled in onObserverEvent.
        HashMap<Integer, Object> defaultSettings = new HashMap<>(2);
        defaultSettings.put(1, "adaptive_keep_bright_screen");
        registerObservers(1, defaultSettings);
    }

    @Override
    public void onObserverEvent(int ID, Object args) {
        switch (ID) {
            case 1: {
                SettingChangeEvent event = (SettingChangeEvent) args;
                // Null args are ignored, and the key check filters out every other setting.
                if (event != null && "adaptive_keep_bright_screen".equals(event.key)) {
                    Log.i("FunSwitchTrigger", "adaptive_keep_bright_screen setting changed");
                    Intent intent = new Intent("com.meizu.suggestion.action.RELATIVE_SYSTEM_SETTING_CHANGED");
                    LocalBroadcaster.getInstance(getContext()).sendBroadcast(intent);
                }
            }
            break;
        }
    }

    @Override
    public String toString() {
        return "FunSwitchTrigger";
    }
}
