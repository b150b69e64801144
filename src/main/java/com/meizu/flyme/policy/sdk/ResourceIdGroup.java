/*
 * Holds three fixed integer resource identifiers as compile-time constants.
 */
package com.meizu.flyme.policy.sdk;

public final class ResourceIdGroup {
    public static final int firstResourceId = 2131361795;
    public static final int secondResourceId = 2131361842;
    public static final int thirdResourceId = 2131361854;
}
