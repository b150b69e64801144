/*
 * Interface with no methods, usable only to tag implementing types.
 */
package com.meizu.flyme.policy.sdk;

public interface MarkerInterface {

}
