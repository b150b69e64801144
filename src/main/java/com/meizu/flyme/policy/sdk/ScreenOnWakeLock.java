/*
 * Keeps the screen on by holding one static bright-screen wake lock. requestScreenOn first
 * releases any lock still held through exitScreenOn, then creates and acquires a new one with no
 * timeout. exitScreenOn releases the lock and clears the reference. Both methods log failures and
 * swallow exceptions instead of throwing.
 */
package com.meizu.flyme.policy.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

public class ScreenOnWakeLock {

    /**
     * Holds at most one lock reference, and each new request releases and replaces it.
     */
    private static PowerManager.WakeLock screenOnWakeLock;

    public static void exitScreenOn() {
        try {
            if (screenOnWakeLock != null) {
                // A lock that exists but is not held is only logged and the reference is kept; the
                // next request overwrites it.
                if (screenOnWakeLock.isHeld()) {
                    Log.i("AicyHoldScreenOn", "exitScreenOnWakeLock");
                    screenOnWakeLock.release();
                    screenOnWakeLock = null;
                } else {
                    Log.w("AicyHoldScreenOn", "wake lock is not held");
                }
            }
        } catch (Exception e) {
            Log.e("AicyHoldScreenOn", "exitScreenOnWakeLock: ", e);
        }
    }

    @SuppressLint("WakelockTimeout")
    public static void requestScreenOn(Context context) {
        // Stays false when the PowerManager is missing or any step throws, which leads to the
        // failure log below.
        boolean isValid = false;
        try {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (pm != null) {
                exitScreenOn();
                screenOnWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "Aicy:ScreenOnLock");
                // Acquired without a timeout, so the screen stays on until exitScreenOn releases
                // it.
                screenOnWakeLock.acquire();
                isValid = true;
                Log.i("AicyHoldScreenOn", "requestScreenOnWakeLock");
            }
        } catch (Exception e) {
            Log.e("AicyHoldScreenOn", "requestScreenOnWakeLock: ", e);
        }
        if (!isValid) {
            Log.w("AicyHoldScreenOn", "requestScreenOnWakeLock failed");
        }
    }

}
