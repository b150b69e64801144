package com.meizu.flyme.policy.sdk;

/**
 * Base type of the package's wrappers; AbstractBaseWrapper only needs it to exist.
 */
class BaseWrapper<E> {
}
