/*
 * Base for queue-fused subscriptions that keep their state in the inherited AtomicInteger; offer
 * is final and always throws, so subclasses can be drained through the queue interface but never
 * fed through it.
 */
package reactive.subscribe;

import e8.FuseableQueue;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class QueueFuseBase<T> extends AtomicInteger implements FuseableQueue<T> {
    @Override
    public final boolean offer(T v) {
        throw new UnsupportedOperationException("Should not be called");
    }
}
