/*
 * Empty abstract class with no fields or methods, so it carries no state or behavior.
 */
package com.meizu.flyme.policy.sdk;

public abstract class AbstractMarker {

}
