// Stand-in for the system's per-package small-window lists: no package is listed (query answers 0).
package com.meizu.flyme.policy.sdk;

import android.content.Context;

/**
 * The system's per-package feature lists (type 2: small-window whitelist, 4: blacklist). A
 * non-zero result means the package is listed. The platform here keeps no such lists, so no
 * package is listed and the activity's own resize mode decides.
 */
public class FeaturePolicy {

    public static int query(Context context, String packageName, int type) {
        return 0;
    }
}
