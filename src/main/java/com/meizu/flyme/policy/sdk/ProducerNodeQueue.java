/*
 * Keeps the producer-end node of a linked queue. Reads go through Unsafe with volatile semantics
 * at a field offset resolved once at class load, while setProducerNode is a plain field write.
 */
package com.meizu.flyme.policy.sdk;

import rx.internal.util.SuppressAnimalSniffer;
import rx.internal.util.atomic.LinkedQueueNode;
import rx.internal.util.unsafe.UnsafeAccess;

@SuppressAnimalSniffer
abstract class ProducerNodeQueue<E> extends AbstractBaseQueue<E> {

    protected static final long producerNodeOffset = UnsafeAccess.addressOf(ProducerNodeQueue.class, "producerNode");
    protected LinkedQueueNode<E> producerNode;

    protected final LinkedQueueNode<E> getProducerNode() {
        return (LinkedQueueNode<E>) UnsafeAccess.UNSAFE.getObjectVolatile(this, producerNodeOffset);
    }

    protected final void setProducerNode(LinkedQueueNode<E> node) {
        producerNode = node;
    }

}
