/*
 * Maps int keys to values in two parallel arrays kept sorted by key and located by binary search.
 * Entries holding the DELETED sentinel count as absent; when garbagePending is set, compact
 * squeezes them out before size, valueAt, toString or a full put relies on positions. Capacities
 * come from rounding the needed byte count, four per slot, up to the next value of the form
 * 2^shift minus 12.
 */
package unnamed;

public final class SparseMap<E> implements Cloneable {
    public static final Object DELETED = new Object();
    public boolean garbagePending = false;
    public int size;
    public int[] keys;
    public Object[] values;
    
    public SparseMap() {
        this(10);
    }
    
    /**
     * Example: 10 needs 40 bytes; 4 and 20 are too small and 52 fits, so both arrays get 13 slots.
     * Zero capacity shares the empty ArrayHelpers arrays, so the first put must grow them.
     */
    public SparseMap(final int initialCapacity) {
        if (initialCapacity == 0) {
            this.keys = ArrayHelpers.EMPTY_INTS;
            this.values = ArrayHelpers.EMPTY_OBJECTS;
            return;
        }
        // round the byte size up to the next (2^shift - 12) allocation size
        final int byteSize = initialCapacity * 4;
        int shift = 4;
        while (shift < 32) {
            final int candidate = (1 << shift) - 12;
            if (byteSize <= candidate) {
                final int capacity = candidate / 4;
                this.keys = new int[capacity];
                this.values = new Object[capacity];
                return;
            }
            ++shift;
        }
        final int capacity = byteSize / 4;
        this.keys = new int[capacity];
        this.values = new Object[capacity];
    }
    
    /**
     * Slides live entries left in their original order, so keys stay sorted, and nulls each
     * vacated value slot; keys past the new size stay stale but lie outside the searched range.
     */
    public final void compact() {
        final int size = this.size;
        final int[] keys = this.keys;
        final Object[] values = this.values;
        int i = 0;
        int kept = 0;
        while (i < size) {
            final Object o = values[i];
            if (o != SparseMap.DELETED) {
                if (i != kept) {
                    keys[kept] = keys[i];
                    values[kept] = o;
                    values[i] = null;
                }
                ++kept;
            }
            ++i;
        }
        this.garbagePending = false;
        this.size = kept;
    }
    
    /**
     * Returns null for a missing key, a DELETED slot and a stored null alike.
     */
    public final E get(final int key) {
        final int index = ArrayHelpers.binarySearch(this.keys, this.size, key);
        if (index >= 0) {
            final Object o = this.values[index];
            if (o != SparseMap.DELETED) {
                return (E)o;
            }
        }
        return null;
    }
    
    /**
     * A negative search result is the complement of the insertion point: with keys [3, 8] and key
     * 5, insertAt becomes 1.
     */
    public final void put(final int key, E value) {
        final int found = ArrayHelpers.binarySearch(this.keys, this.size, key);
        if (found >= 0) {
            this.values[found] = value;
            return;
        }
        final int insertAt = ~found;
        if (insertAt < this.size) {
            final Object[] values = this.values;
            // Reusing a DELETED slot at the insertion point keeps the order, since the new key
            // falls between the same neighbours, and avoids shifting.
            if (values[insertAt] == SparseMap.DELETED) {
                this.keys[insertAt] = key;
                values[insertAt] = value;
                return;
            }
        }
        int index = insertAt;
        // Compacting when full may free room without growing; the insertion point is searched
        // again because entries moved.
        if (this.garbagePending && this.size >= this.keys.length) {
            this.compact();
            index = ~ArrayHelpers.binarySearch(this.keys, this.size, key);
        }
        final int size = this.size;
        // Growth example: 13 full slots need 56 bytes; 52 is too small and 116 fits, so the arrays
        // grow to 29 slots.
        if (size >= this.keys.length) {
            int byteSize = (size + 1) * 4;
            int shift = 4;
            while (shift < 32) {
                final int candidate = (1 << shift) - 12;
                if (byteSize <= candidate) {
                    byteSize = candidate;
                    break;
                }
                ++shift;
            }
            final int capacity = byteSize / 4;
            final int[] newKeys = new int[capacity];
            final Object[] newValues = new Object[capacity];
            final int[] oldKeys = this.keys;
            System.arraycopy(oldKeys, 0, newKeys, 0, oldKeys.length);
            final Object[] oldValues = this.values;
            System.arraycopy(oldValues, 0, newValues, 0, oldValues.length);
            this.keys = newKeys;
            this.values = newValues;
        }
        final int toMove = this.size - index;
        if (toMove != 0) {
            final int[] keys = this.keys;
            System.arraycopy(keys, index, keys, index + 1, toMove);
            final Object[] values = this.values;
            System.arraycopy(values, index, values, index + 1, this.size - index);
        }
        this.keys[index] = key;
        this.values[index] = value;
        ++this.size;
    }
    
    /**
     * Copies both arrays so the clone's changes don't disturb this map, while the value objects
     * are shared; the AssertionError cannot be reached because the class implements Cloneable.
     */
    @Override
    public final Object clone() throws CloneNotSupportedException {
        try {
            final SparseMap sparseMap = (SparseMap)super.clone();
            sparseMap.keys = this.keys.clone();
            sparseMap.values = this.values.clone();
            return sparseMap;
        }
        catch (CloneNotSupportedException ex) {
            throw new AssertionError(ex);
        }
    }
    
    public final int size() {
        if (this.garbagePending) {
            this.compact();
        }
        return this.size;
    }
    
    /**
     * index counts positions in key order, valid from 0 to size() - 1.
     */
    public final E valueAt(final int index) {
        if (this.garbagePending) {
            this.compact();
        }
        return (E)this.values[index];
    }
    
    /**
     * A value that is this map itself prints as a placeholder to avoid endless recursion; 28
     * characters per entry only sizes the builder.
     */
    @Override
    public final String toString() {
        if (this.size() <= 0) {
            return "{}";
        }
        final StringBuilder sb = new StringBuilder(this.size * 28);
        sb.append('{');
        for (int i = 0; i < this.size; ++i) {
            if (i > 0) {
                sb.append(", ");
            }
            if (this.garbagePending) {
                this.compact();
            }
            sb.append(this.keys[i]);
            sb.append('=');
            final Object value = this.valueAt(i);
            if (value != this) {
                sb.append(value);
            }
            else {
                sb.append("(this Map)");
            }
        }
        sb.append('}');
        return sb.toString();
    }
}
