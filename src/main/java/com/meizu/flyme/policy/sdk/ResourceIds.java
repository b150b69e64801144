/*
 * Groups three consecutive integer identifier constants under one final class that has no instance
 * members.
 */
package com.meizu.flyme.policy.sdk;

public final class ResourceIds {

    public static final int firstResId = 0x7f0900e4;
    public static final int secondResId = 0x7f0900e5;
    public static final int thirdResId = 0x7f0900e6;
}
