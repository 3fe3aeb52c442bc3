// Stand-in for Guava's SetMultimap (the members the filtered view uses): keys mapped to sets of values.
package in.pelravex.mobileriskmanager;

import java.util.Map;
import java.util.Set;

public interface SetValuedMultimap<K, V> {
    Set<V> get(K key);

    Set<V> removeValues(Object key);

    Set<V> replaceValues(K key, Iterable<? extends V> values);

    Set<Map.Entry<K, V>> entries();
}
