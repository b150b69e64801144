/*
 * Final empty class with no members; it cannot be subclassed.
 */
package com.meizu.flyme.policy.sdk;

public final class Marker {
}
