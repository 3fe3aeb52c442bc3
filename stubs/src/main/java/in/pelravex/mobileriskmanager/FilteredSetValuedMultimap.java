// Stand-in for Guava's FilteredSetMultimap: a set multimap view that knows the multimap it filters.
package in.pelravex.mobileriskmanager;

public interface FilteredSetValuedMultimap<K, V> extends SetValuedMultimap<K, V> {
    SetValuedMultimap<K, V> unfiltered();
}
