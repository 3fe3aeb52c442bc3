/*
 * Bounded single-producer single-consumer ring buffer held in an AtomicReferenceArray whose length
 * is the requested capacity rounded up to a power of two, so indexes wrap by masking. A slot is
 * free exactly when it is null. The producer writes the element, then advances producerIndex. The
 * consumer reads the slot, advances consumerIndex and nulls the slot. To avoid probing on every
 * offer, the producer checks a slot lookAheadStep ahead and, if that slot is empty, writes without
 * further checks until its index reaches that point. Only one thread may offer and only one may
 * poll.
 */
package in.pelravex.mobileriskmanager;

import io.reactivex.rxjava3.internal.util.Pow2;
import io.reactivex.rxjava3.operators.SimplePlainQueue;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReferenceArray;

public final class SpscLookAheadQueue<E> extends AtomicReferenceArray<E> implements SimplePlainQueue<E> {

    private static final long serialVersionUID = -1296597691183856449L;
    /**
     * Cap on the look-ahead distance, read from a system property and defaulting to 4096.
     */
    private static final Integer MAX_LOOKAHEAD_STEP = Integer.getInteger("jctools.spsc.max.lookahead.step", 4096);

    long producerLookAhead;
    final int mask;
    final AtomicLong producerIndex;
    final AtomicLong consumerIndex;
    final int lookAheadStep;

    public SpscLookAheadQueue(int capacity) {
        super(Pow2.roundToPowerOfTwo(capacity));
        // A power-of-two length makes length minus one an all-ones mask, for example 16 gives 15.
        this.mask = this.length() - 1;
        this.producerIndex = new AtomicLong();
        this.consumerIndex = new AtomicLong();
        // Computed from the requested capacity, not the rounded one: capacity 10 gives an array of
        // 16 and a step of 2, while capacity 3 gives a step of 0, so every offer re-probes its own
        // slot.
        lookAheadStep = Math.min(capacity / 4, MAX_LOOKAHEAD_STEP);
    }

    int maskIndex(long index) {
        // The cast keeps the low 32 bits, which is all the mask needs, so wrapping of large long
        // indexes stays correct.
        return (int) index & mask;
    }

    int maskIndexByMask(long index, int mask) {
        return (int) index & mask;
    }

    E lvElement(int offset) {
        return this.get(offset);
    }

    @Override
    public void clear() {
        while (poll() != null || !isEmpty()) ;
    }

    void setConsumerIndex(long newValue) {
        consumerIndex.lazySet(newValue);
    }

    void setElement(int offset, E value) {
        lazySet(offset, value);
    }

    void setProducerIndex(long newValue) {
        producerIndex.lazySet(newValue);
    }

    @Override
    public boolean isEmpty() {
        return producerIndex.get() == consumerIndex.get();
    }

    @Override
    public boolean offer(E e) {
        Objects.requireNonNull(e, "Null is not a valid element");

        final int includedMask = this.mask;
        final long producerIndex = this.producerIndex.get();
        final int offset = maskIndexByMask(producerIndex, includedMask);

        // Below producerLookAhead every slot is already known to be empty, so no read is needed.
        if (producerIndex >= this.producerLookAhead) {
            long lookAheadIndex = producerIndex + lookAheadStep;
            if (lvElement(maskIndexByMask(lookAheadIndex, includedMask)) == null) {
                this.producerLookAhead = lookAheadIndex;
            } else {
                // The look-ahead slot is busy, so the code checks only the current slot; if that
                // slot is occupied the queue is full.
                if (lvElement(offset) != null) {
                    return false;
                }
            }
        }

        // The consumer treats a non-null slot as ready, so this write is what publishes the item;
        // the index update serves isEmpty.
        setElement(offset, e);
        setProducerIndex(producerIndex + 1);
        return true;
    }

    @CanBeNull
    @Override
    public E poll() {
        long index = consumerIndex.get();
        int offset = maskIndex(index);
        E value = lvElement(offset);
        if (value == null) {
            return null;
        }
        // Nulling the slot after the index advances is what frees it for the producer's null
        // checks.
        setConsumerIndex(index + 1);
        setElement(offset, null);
        return value;
    }

    @Override
    public boolean offer(E e, E e1) {
        // The two elements are offered in turn; if the second fails, the first stays queued and
        // false is returned.
        return offer(e) && offer(e1);
    }

}
