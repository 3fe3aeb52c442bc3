// Stand-in for commons-collections' SortedBag view: a collection with its comparator, first and last element.
package in.pelravex.mobileriskmanager;

import java.util.Collection;
import java.util.Comparator;

public interface SortedCollection<E> extends Collection<E> {
    Comparator<? super E> comparator();

    E first();

    E last();
}
