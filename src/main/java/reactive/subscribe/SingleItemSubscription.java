/*
 * Holds at most one value for a downstream consumer and lets that consumer pull it through the
 * fused-queue interface. The inherited integer state decides every outcome: poll and isEmpty see a
 * value only at 16, and clear moves the state to 32. cancel sets it to 4, and granted fusion sets
 * it to 8.
 */
package reactive.subscribe;

import y7.CompleteKycCallbackBase;

public class SingleItemSubscription<T> extends QueueFuseBase<T> {

    public final CompleteKycCallbackBase<? super T> downstream;
    public T value;

    public SingleItemSubscription(CompleteKycCallbackBase<? super T> downstream) {
        this.downstream = downstream;
    }

    // state 16 means a value is ready; after polling the state becomes 32
    @Override
    public final T poll() {
        if (get() == 16) {
            T v = value;
            // Nulling the field before switching state drops the reference, so the consumed value
            // can be collected.
            this.value = null;
            lazySet(32);
            return v;
        }
        return null;
    }

    @Override
    public void cancel() {
        set(4);
        this.value = null;
    }

    @Override
    public final void clear() {
        lazySet(32);
        this.value = null;
    }

    @Override
    public final int requestFusion(int requestedMode) {
        // Only mode bit 2 is granted; any other request gets 0, meaning no fusion.
        if ((requestedMode & 2) != 0) {
            lazySet(8);
            return 2;
        }
        return 0;
    }

    @Override
    public final boolean isEmpty() {
        return get() != 16;
    }
}
