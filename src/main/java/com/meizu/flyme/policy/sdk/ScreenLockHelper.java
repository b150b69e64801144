package com.meizu.flyme.policy.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Tells the user that the screen now stays on, and until when: HoldScreenOnTrigger releases the
 * lock when the screen goes off.
 */
class ScreenLockHelper {

    static void onScreenOnRequested(final Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, "屏幕将保持常亮，直到熄屏", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
