package com.meizu.flyme.policy.sdk;

/**
 * Publishes a single int resource id assigned during class initialization.
 */
public final class ResourceIdHolderA {
    public static final int resourceId;

    static {
        resourceId = 2130968740;
    }
}
