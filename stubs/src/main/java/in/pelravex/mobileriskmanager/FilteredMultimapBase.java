// Stand-in for Guava's FilteredKeyMultimap: a view of a multimap holding only the keys a condition accepts.
package in.pelravex.mobileriskmanager;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

abstract class FilteredMultimapBase<K, V> {
    final SetValuedMultimap<K, V> unfilteredMultimap;
    final Condition<? super K> keyPredicate;

    FilteredMultimapBase(SetValuedMultimap<K, V> unfiltered, Condition<? super K> keyPredicate) {
        this.unfilteredMultimap = unfiltered;
        this.keyPredicate = keyPredicate;
    }

    @SuppressWarnings("unchecked")
    private boolean accepts(Object key) {
        try {
            return keyPredicate.test((K) key);
        } catch (ClassCastException e) {
            return false;
        }
    }

    public Collection<V> get(K key) {
        // A key the condition rejects gives Collections.emptySet, on which add throws
        // UnsupportedOperationException; Guava instead returns a collection whose add throws
        // IllegalArgumentException naming the key.
        return keyPredicate.test(key) ? unfilteredMultimap.get(key) : Collections.<V>emptySet();
    }

    public Collection<V> removeValues(Object key) {
        return accepts(key) ? unfilteredMultimap.removeValues(key) : Collections.<V>emptySet();
    }

    public Collection<V> replaceValues(K key, Iterable<? extends V> values) {
        if (!keyPredicate.test(key)) {
            throw new IllegalArgumentException("Key does not satisfy predicate: " + key);
        }
        return unfilteredMultimap.replaceValues(key, values);
    }

    public Collection<Map.Entry<K, V>> entries() {
        return createEntrySet();
    }

    abstract Collection<Map.Entry<K, V>> createEntrySet();

    /** The unfiltered entries whose key the condition accepts. */
    class EntryCollection extends AbstractCollection<Map.Entry<K, V>> {
        @Override
        public Iterator<Map.Entry<K, V>> iterator() {
            final Iterator<Map.Entry<K, V>> all = unfilteredMultimap.entries().iterator();
            return new Iterator<Map.Entry<K, V>>() {
                private Map.Entry<K, V> next = advance();

                private Map.Entry<K, V> advance() {
                    while (all.hasNext()) {
                        Map.Entry<K, V> entry = all.next();
                        if (keyPredicate.test(entry.getKey())) {
                            return entry;
                        }
                    }
                    return null;
                }

                @Override
                public boolean hasNext() {
                    return next != null;
                }

                @Override
                public Map.Entry<K, V> next() {
                    if (next == null) {
                        throw new NoSuchElementException();
                    }
                    Map.Entry<K, V> current = next;
                    next = advance();
                    return current;
                }
            };
        }

        @Override
        public int size() {
            int size = 0;
            for (Iterator<Map.Entry<K, V>> it = iterator(); it.hasNext(); it.next()) {
                size++;
            }
            return size;
        }
    }
}
