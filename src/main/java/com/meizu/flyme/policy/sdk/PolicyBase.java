/*
 * Empty abstract base type with no members or behaviour.
 */
package com.meizu.flyme.policy.sdk;

public abstract class PolicyBase {

}
