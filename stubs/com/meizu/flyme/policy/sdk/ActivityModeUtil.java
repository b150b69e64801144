// Stand-in for the maker's ActivityModeUtil: Flyme's activity display mode has no platform
// counterpart, so setting it changes nothing here.
package com.meizu.flyme.policy.sdk;

import android.app.Activity;

public final class ActivityModeUtil {

    private ActivityModeUtil() {
    }

    public static void setMode(Activity activity, int mode) {
    }
}
