package com.meizu.flyme.policy.sdk;

/**
 * Holds one int resource id, assigned at class initialization time.
 */
public final class ResourceIdHolderC {
    public static final int resourceId;

    static {
        resourceId = 2132017154;
    }
}
