package com.meizu.flyme.policy.sdk;

/**
 * Publishes one int resource id set in a static initializer.
 */
public final class ResourceIdHolderB {
    public static final int resourceId;

    static {
        resourceId = 2131231263;
    }
}
