package in.pelravex.mobileriskmanager;

import java.util.List;

@SuppressWarnings("unchecked")
public class LazyList<E> extends ListWrapper<E> {

    private static final long serialVersionUID = -1708388017160694542L;

    private final ElementFactory<? extends E> factory;

    protected LazyList(final List<E> list, final ElementFactory<? extends E> factory) {
        super(list);
        if (factory == null) {
            throw new IllegalArgumentException("Factory must not be null");
        }
        this.factory = factory;
    }

    public static <E> LazyList<E> create(final List<E> list, final ElementFactory<? extends E> factory) {
        return new LazyList<E>(list, factory);
    }

    @Override
    public E get(final int index) {
        // Null slots and indexes past the end are filled from the factory, and the wrapped list
        // grows to fit. For example, with size 2, get(5) adds nulls at 2 to 4, then the new
        // element at 5, leaving size 6.
        E element;
        if (index < getWrappedList().size()) {
            element = getWrappedList().get(index);
            // check the element in the list
            if (element == null) {
                // the element is null, create a new Object and add it to the list
                element = factory.create();
                getWrappedList().set(index, element);
            }
        } else {
            // we need to add null elements if index > { the list size }
            for (int i = getWrappedList().size(); i < index; i++) {
                getWrappedList().add(null);
            }
            // we also need to add the object at the desired index
            // at this point the following should be true { index == list.size() }
            element = factory.create();
            getWrappedList().add(element);
        }
        return element;
    }

    @Override
    public List<E> subList(final int fromIndex, final int toIndex) {
        final List<E> subList = getWrappedList().subList(fromIndex, toIndex);
        final LazyList<E> retVal = new LazyList<E>(subList, factory);
        return retVal;
    }

}
