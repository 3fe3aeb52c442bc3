package in.pelravex.mobileriskmanager;

import java.util.List;
import org.apache.commons.collections4.Factory;
import org.apache.commons.collections4.list.AbstractSerializableListDecorator;

@SuppressWarnings("unchecked")
public class LazyList<E> extends AbstractSerializableListDecorator<E> {

    private static final long serialVersionUID = -1708388017160694542L;

    private final Factory<? extends E> factory;

    protected LazyList(final List<E> list, final Factory<? extends E> factory) {
        super(list);
        if (factory == null) {
            throw new IllegalArgumentException("Factory must not be null");
        }
        this.factory = factory;
    }

    public static <E> LazyList<E> create(final List<E> list, final Factory<? extends E> factory) {
        return new LazyList<E>(list, factory);
    }

    @Override
    public E get(final int index) {
        // Null slots and indexes past the end are filled from the factory, and the wrapped list
        // grows to fit. For example, with size 2, get(5) adds nulls at 2 to 4, then the new
        // element at 5, leaving size 6.
        E element;
        if (index < decorated().size()) {
            element = decorated().get(index);
            // check the element in the list
            if (element == null) {
                // the element is null, create a new Object and add it to the list
                element = factory.create();
                decorated().set(index, element);
            }
        } else {
            // we need to add null elements if index > { the list size }
            for (int i = decorated().size(); i < index; i++) {
                decorated().add(null);
            }
            // we also need to add the object at the desired index
            // at this point the following should be true { index == list.size() }
            element = factory.create();
            decorated().add(element);
        }
        return element;
    }

    @Override
    public List<E> subList(final int fromIndex, final int toIndex) {
        final List<E> subList = decorated().subList(fromIndex, toIndex);
        final LazyList<E> retVal = new LazyList<E>(subList, factory);
        return retVal;
    }

}
