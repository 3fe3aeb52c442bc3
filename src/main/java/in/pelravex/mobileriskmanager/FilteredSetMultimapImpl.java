/*
 * Gives a key-filtered multimap view set semantics. Each method defers to FilteredMultimapBase and
 * casts the result to Set, relying on the base returning sets when the wrapped multimap is
 * set-valued. createEntrySet supplies an entry view whose equals and hashCode follow Set rules, so
 * it can compare equal to any Set holding the same entries.
 */
package in.pelravex.mobileriskmanager;

import java.util.Map;
import java.util.Set;

@Annotated
@Marker
final class FilteredSetMultimapImpl<K, V> extends FilteredMultimapBase<K, V> implements FilteredSetValuedMultimap<K, V> {
    FilteredSetMultimapImpl(final SetValuedMultimap<K, V> unfiltered, final Condition<? super K> keyPredicate) {
        super(unfiltered, keyPredicate);
    }

    @Override
    public SetValuedMultimap<K, V> unfiltered() {
        // The constructor only accepts a SetValuedMultimap, which is what lets this cast hold.
        return (SetValuedMultimap) super.unfilteredMultimap;
    }

    @Override
    public Set<V> get(final @NonNull2 K key) {
        return (Set) super.get(key);
    }

    @Override
    public Set<V> removeValues(@Nullable2 Object key) {
        return (Set) super.removeValues(key);
    }

    @Override
    public Set<V> replaceValues(@NonNull2 K key, final Iterable<? extends V> values) {
        return (Set) super.replaceValues(key, values);
    }

    @Override
    public Set<Map.Entry<K, V>> entries() {
        return (Set) super.entries();
    }

    @Override
    Set<Map.Entry<K, V>> createEntrySet() {
        return new EntrySet();
    }

    class EntrySet extends FilteredMultimapBase<K, V>.EntryCollection implements Set<Map.Entry<K, V>> {
        EntrySet() {
            super();
        }

        @Override
        public boolean equals(@Nullable2 final Object object) {
            return SetSupport.setEquals(this, object);
        }

        @Override
        public int hashCode() {
            return SetSupport.setHashCode(this);
        }
    }
}
