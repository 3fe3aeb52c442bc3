// Stand-in for protobuf-lite's unknown-field schema: keeps each message's unknown varint fields in a map (field number -> values).
package in.pelravex.mobileriskmanager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;

public final class DefaultUnknownFieldHandler extends UnknownFieldHandler {
    private final Map<Object, Map<Integer, List<Integer>>> attached =
            Collections.synchronizedMap(new WeakHashMap<>());

    @Override
    public Object newContainer(Object message) {
        return new TreeMap<Integer, List<Integer>>();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void putField(Object container, int fieldNumber, int value) {
        ((Map<Integer, List<Integer>>) container).computeIfAbsent(fieldNumber, k -> new ArrayList<>()).add(value);
    }

    @Override
    public Object fieldsOf(Object message) {
        Map<Integer, List<Integer>> fields = attached.get(message);
        return fields != null ? fields : new TreeMap<Integer, List<Integer>>();
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object merge(Object destination, Object source) {
        // Values here come out grouped and sorted by field number, whereas protobuf-lite keeps
        // unknown fields in the order read, the source's after the destination's.
        Map<Integer, List<Integer>> merged = new TreeMap<>((Map<Integer, List<Integer>>) destination);
        for (Map.Entry<Integer, List<Integer>> e : ((Map<Integer, List<Integer>>) source).entrySet()) {
            merged.computeIfAbsent(e.getKey(), k -> new ArrayList<>()).addAll(e.getValue());
        }
        return merged;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Object message, Object fields) {
        attached.put(message, (Map<Integer, List<Integer>>) fields);
    }
}
