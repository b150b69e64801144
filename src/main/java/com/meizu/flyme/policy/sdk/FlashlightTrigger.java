package com.meizu.flyme.policy.sdk;

import com.meizu.suggestion.BaseTrigger;

/**
 * While the torch is on, offers to turn it off, on devices CameraFlashChecker allows.
 */
public class FlashlightTrigger extends BaseTrigger {

    @Override
    public void onCreate() {
        registerEvents(2, null);
    }

    @Override
    public void onEvent(int event, Object data) {
        if (event != 2) {
            return;
        }
        // 1 is on, 0 is off.
        if (Integer.valueOf(1).equals(data)) {
            if (CameraFlashChecker.isFlashLightSupported()) {
                show(null, -1L);
            }
        } else {
            dismiss();
        }
    }

    @Override
    public String toString() {
        return "FlashlightTrigger";
    }
}
