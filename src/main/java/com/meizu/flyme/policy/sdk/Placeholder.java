/*
 * Declares an empty final class with no members.
 */
package com.meizu.flyme.policy.sdk;

public final class Placeholder {
}
