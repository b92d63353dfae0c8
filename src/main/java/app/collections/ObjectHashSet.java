/*
 * Keeps non-null objects in a power-of-two array using open addressing with linear probing. add
 * starts at an element's hashed home slot and walks forward until it meets an equal element or an
 * empty slot. Once size reaches threshold, it doubles and rehashes the array. removeAndShift
 * empties a slot and pulls later entries of its probe run back, so a run never holds a gap.
 */
package app.collections;

public final class ObjectHashSet<T> {
    public int size;

    public T[] table;

    public int mask;

    /**
     * Three quarters of table.length; keeping size below it leaves empty slots, so every probe
     * loop ends.
     */
    public int threshold;

    // Mixes the hash code with the golden-ratio constant to spread the bits
    public static int hash(final int k) {
        final int h = k * -1640531527;
        // Folds the high half into the low half, since mask keeps only the low bits.
        return h ^ h >>> 16;
    }

    public ObjectHashSet() {
        int n  = 16;
        float f = 0.75f;

        // Rounds n up to a power of two: 32 - numberOfLeadingZeros(15) = 4, so capacity 16,
        // threshold 12 and mask 15.
        final int initialCapacity = 1 << 32 - Integer.numberOfLeadingZeros(n - 1);
        this.threshold = (int)((float)initialCapacity * f);
        this.mask = initialCapacity - 1;
        this.table = (T[]) new Object[initialCapacity];
    }

    public boolean add(final T o) {
        final T[] key = this.table;
        final int mask = this.mask;
        int pos = hash(o.hashCode()) & mask;
        Object curr;
        if ((curr = key[pos]) != null) {
            if (curr.equals(o)) {
                return false;
            }

            while ((curr = key[pos = pos + 1 & mask]) != null) {
                if (curr.equals(o)) {
                    return false;
                }
            }
        }

        key[pos] = o;
        if (++this.size >= this.threshold) {
            final T[] oldkey = key;
            final T[] newkey = (T[]) new Object[key.length << 1];
            final int m = newkey.length - 1;

            int i = oldkey.length;
            // Counts down the size entries while i scans the old array from its end, skipping
            // nulls; the loop update stores each entry in the empty slot the inner loop found.
            for(int remaining = this.size; remaining-- != 0; newkey[pos] = oldkey[i]) {
                do {
                    --i;
                } while(oldkey[i] == null);

                for(pos = hash(oldkey[i].hashCode()) & m; newkey[pos] != null; pos = pos + 1 & m) {
                }
            }

            this.mask = m;
            this.threshold = (int)((float)newkey.length * 0.75f);
            this.table = newkey;
        }

        return true;
    }

    // Clears the slot at pos and shifts following entries of the probe chain back into it
    public boolean removeAndShift(int pos, final T[] table, final int mask) {
        --this.size;

        while(true) {
            final int lastSlot = pos;
            pos = lastSlot + 1;

            int slot;
            T curr;
            while(true) {
                pos &= mask;
                curr = table[pos];
                if (curr == null) {
                    table[lastSlot] = null;
                    return true;
                }
                slot = hash(curr.hashCode()) & mask;
                // Moves curr back only if its home slot lies outside the cyclic range (lastSlot,
                // pos]. For example, with mask 15, lastSlot 3 and pos 5, an entry with home 4
                // stays and one with home 2 moves into slot 3.
                if (lastSlot <= pos ? lastSlot >= slot || slot > pos : lastSlot >= slot && slot > pos) {
                    break;
                }

                ++pos;
            }

            table[lastSlot] = curr;
        }
    }
}
