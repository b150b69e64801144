package com.meizu.flyme.policy.sdk;

import com.meizu.suggestion.BaseTrigger;

/**
 * When the screen is about to dim, offers to keep it on (ScreenOnCard). The lock a tap takes is
 * released when the screen goes off, or when this kind is switched off.
 */
public class HoldScreenOnTrigger extends BaseTrigger {

    @Override
    public void onCreate() {
        // 512 is pre-dim, 1024 screen off.
        registerEvents(512 | 1024, null);
    }

    @Override
    public void onStop() {
        ScreenOnWakeLock.exitScreenOn();
    }

    @Override
    public void onEvent(int event, Object data) {
        switch (event) {
            case 512:
                show(null, 10000L);
                break;
            case 1024:
                dismiss();
                ScreenOnWakeLock.exitScreenOn();
                break;
            default:
        }
    }

    @Override
    public String toString() {
        return "HoldScreenOnTrigger";
    }
}
