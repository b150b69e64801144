/*
 * Exposes a private static flag with no setter, so isEnabled returns false.
 */
package com.meizu.flyme.policy.sdk;

@Deprecated
public class DeprecatedFlag {
    private static boolean enabled;

    public static boolean isEnabled() {
        return enabled;
    }
}
