// Stand-in for commons-collections' AbstractReferenceMap under the name ReferenceHashMap extends; hands on to commons-collections4.
package in.pelravex.mobileriskmanager;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import org.apache.commons.collections4.map.AbstractReferenceMap;

public abstract class ReferenceMap<K, V> extends AbstractReferenceMap<K, V> {
    protected ReferenceMap(ReferenceType keyType, ReferenceType valueType, int capacity, float loadFactor, boolean purgeValues) {
        super(keyType.strength, valueType.strength, capacity, loadFactor, purgeValues);
    }

    protected void readEntries(ObjectInputStream in) throws IOException, ClassNotFoundException {
        doReadObject(in);
    }

    protected void writeEntries(ObjectOutputStream out) throws IOException {
        doWriteObject(out);
    }
}
