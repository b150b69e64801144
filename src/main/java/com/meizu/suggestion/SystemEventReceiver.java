/*
 * Routes manifest-delivered broadcasts by action string to static TriggerManager handlers. Where
 * several actions share a handler, the handler also gets the action so it can tell them apart. An
 * intent with no action, or with an action not listed, is dropped.
 */
package com.meizu.suggestion;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The manifest's receiver: hands the system broadcasts to TriggerManager, which uses them until
 * its own receivers are registered.
 */
public class SystemEventReceiver extends BroadcastReceiver {
    /** Sent when the torch is switched, int extra "message": 0 on, 1 off. */
    static final String ACTION_FLASHLIGHT = "com.flyme.flashlight.state.changed";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Switching on a null String throws a NullPointerException, so the method returns first.
        if (action == null) {
            return;
        }
        switch (action) {
            case BluetoothAdapter.ACTION_STATE_CHANGED:
            case BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED:
                TriggerManager.handleBluetoothStatic(intent, action);
                break;
            case Intent.ACTION_PACKAGE_ADDED:
            case Intent.ACTION_PACKAGE_REMOVED:
            case Intent.ACTION_PACKAGE_FULLY_REMOVED:
                TriggerManager.handleInstallStatic(intent, action);
                break;
            case ACTION_FLASHLIGHT:
                // Only one action reaches this handler, so it gets just the intent.
                TriggerManager.handleLightStatic(intent);
                break;
            // Two app actions share this handler, which receives the action to know which one
            // came.
            case "com.meizu.suggestion.action.ROTATE_SUGGESTION":
            case "com.meizu.suggestion.action.HIDE_ROTATE_SUGGESTION":
                TriggerManager.handleRotateStatic(intent, action);
                break;
            case "com.flyme.dim.state.changed":
            case "com.flyme.pre.dim":
                TriggerManager.handleScreenDimStatic(intent, action);
                break;
            // Takes only the intent, since a single action leads here.
            case "com.meizu.suggestion.action.UPDATE_ALL_CONFIGS":
                TriggerManager.handleUpdateAllConfigsStatic(intent);
                break;
            // Any other action is ignored.
            default:
        }
    }
}
