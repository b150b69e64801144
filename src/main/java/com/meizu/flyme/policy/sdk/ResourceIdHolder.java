/*
 * Holds one fixed integer resource identifier as a compile-time constant.
 */
package com.meizu.flyme.policy.sdk;

public final class ResourceIdHolder {
    public static final int resourceId = 2131165267;
}
