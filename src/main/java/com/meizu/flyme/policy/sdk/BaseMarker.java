/*
 * Empty concrete class with no members, usable only as a plain type.
 */
package com.meizu.flyme.policy.sdk;

public class BaseMarker {
}
