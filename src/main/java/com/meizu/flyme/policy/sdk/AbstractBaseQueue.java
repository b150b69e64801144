/*
 * Declares an abstract queue type that adds nothing to AbstractQueue, so subclasses supply the
 * storage and iteration.
 */
package com.meizu.flyme.policy.sdk;

import java.util.AbstractQueue;

abstract class AbstractBaseQueue<E> extends AbstractQueue<E> {}
