/*
 * Small array helpers: asSet drops duplicates through a HashSet, and contains is false for a null
 * array.
 */
package com.meizu.flyme.policy.sdk;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class ArrayUtil {
    private ArrayUtil() {
    }

    public static <T> Set<T> asSet(T[] items) {
        return new HashSet<>(Arrays.asList(items));
    }

    public static <T> boolean contains(T[] items, T item) {
        return items != null && Arrays.asList(items).contains(item);
    }
}
