/*
 * Declares an abstract BaseWrapper subclass that adds no members of its own.
 */
package com.meizu.flyme.policy.sdk;

abstract class AbstractBaseWrapper<E> extends BaseWrapper<E> {
}
