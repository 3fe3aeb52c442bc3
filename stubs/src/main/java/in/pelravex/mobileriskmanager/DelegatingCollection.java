// Stand-in for commons-collections' AbstractCollectionDecorator (delegate = decorated); hands on to commons-collections4.
package in.pelravex.mobileriskmanager;

import java.util.Collection;
import org.apache.commons.collections4.collection.AbstractCollectionDecorator;

public abstract class DelegatingCollection<E> extends AbstractCollectionDecorator<E> {
    private static final long serialVersionUID = 1L;

    protected DelegatingCollection() {
    }

    protected DelegatingCollection(Collection<E> collection) {
        super(collection);
    }

    protected Collection<E> delegate() {
        return decorated();
    }
}
