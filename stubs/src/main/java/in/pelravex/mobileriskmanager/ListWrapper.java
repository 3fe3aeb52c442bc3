// Stand-in for commons-collections' AbstractSerializableListDecorator (getWrappedList = decorated); hands on to commons-collections4.
package in.pelravex.mobileriskmanager;

import java.util.List;
import org.apache.commons.collections4.list.AbstractSerializableListDecorator;

public abstract class ListWrapper<E> extends AbstractSerializableListDecorator<E> {
    private static final long serialVersionUID = 1L;

    protected ListWrapper(List<E> list) {
        super(list);
    }

    protected List<E> getWrappedList() {
        return decorated();
    }
}
