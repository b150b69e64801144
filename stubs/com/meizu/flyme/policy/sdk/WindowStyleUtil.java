// Stand-in for the maker's WindowStyleUtil: Flyme's window styling has no platform counterpart, so
// the platform theme's window stays as it is.
package com.meizu.flyme.policy.sdk;

import android.app.Activity;

public final class WindowStyleUtil {

    private WindowStyleUtil() {
    }

    public static void apply(Activity activity) {
    }
}
