/*
 * Decorates a SortedBag: comparator, first and last pass straight through to the wrapped bag, and
 * AbstractCollectionDecorator handles the other collection methods.
 */
package in.pelravex.mobileriskmanager;

import java.util.Comparator;
import org.apache.commons.collections4.SortedBag;
import org.apache.commons.collections4.collection.AbstractCollectionDecorator;

/**
 * Forwards the sorted operations to the delegate, which must be a SortedBag or decorated()
 * fails its cast.
 */
public abstract class SortedDelegatingCollection<E> extends AbstractCollectionDecorator<E> implements SortedBag<E> {
    private static final long serialVersionUID = -8223473624050467718L;

    @Override
    protected SortedBag<E> decorated() {
        return (SortedBag) super.decorated();
    }

    /**
     * Creates the decorator without a delegate; the sorted methods all call through decorated(),
     * so they need one in place first.
     */
    protected SortedDelegatingCollection() {
    }

    @Override
    public Comparator<? super E> comparator() {
        return decorated().comparator();
    }

    @Override
    public E first() {
        return decorated().first();
    }

    @Override
    public E last() {
        return decorated().last();
    }

    protected SortedDelegatingCollection(SortedBag<E> delegate) {
        super(delegate);
    }
}
