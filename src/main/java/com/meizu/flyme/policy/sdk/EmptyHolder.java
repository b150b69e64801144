/*
 * Declares an empty final class with no fields or methods.
 */
package com.meizu.flyme.policy.sdk;

public final class EmptyHolder {
}
