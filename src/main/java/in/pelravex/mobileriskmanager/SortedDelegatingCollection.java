package in.pelravex.mobileriskmanager;

import java.util.Comparator;

/**
 * Forwards the sorted operations to the delegate, which must be a SortedCollection or delegate()
 * fails its cast.
 */
public abstract class SortedDelegatingCollection<E> extends DelegatingCollection<E> implements SortedCollection<E> {
    private static final long serialVersionUID = -8223473624050467718L;

    @Override
    protected SortedCollection<E> delegate() {
        return (SortedCollection) super.delegate();
    }

    protected SortedDelegatingCollection() {
    }

    @Override
    public Comparator<? super E> comparator() {
        return delegate().comparator();
    }

    @Override
    public E first() {
        return delegate().first();
    }

    @Override
    public E last() {
        return delegate().last();
    }

    protected SortedDelegatingCollection(SortedCollection<E> delegate) {
        super(delegate);
    }
}
