/*
 * Holds a single value and rejects null at construction with IllegalArgumentException.
 */
package com.meizu.flyme.policy.sdk;

class NonNullWrapper<T> {
    final T value;

    NonNullWrapper(T value) {
        if (value == null) {
            throw new IllegalArgumentException("Wrapped Object can not be null.");
        }
        this.value = value;
    }
}
