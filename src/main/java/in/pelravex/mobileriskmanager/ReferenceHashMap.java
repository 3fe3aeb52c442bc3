/*
 * A hash map built on commons-collections AbstractReferenceMap, whose keys and values can be held
 * by hard, soft or weak references so the garbage collector may reclaim entries. Each constructor
 * passes its choices to the superclass, filling in a capacity of 16, a load factor of 0.75 and no
 * value purging where they are not given. Serialization writes and reads the entries through the
 * superclass's doWriteObject and doReadObject.
 */
package in.pelravex.mobileriskmanager;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import org.apache.commons.collections4.map.AbstractReferenceMap;

public class ReferenceHashMap<K,V> extends AbstractReferenceMap<K, V> implements Serializable
{
  private static final long serialVersionUID = 1555089888138299607L;

  public ReferenceHashMap()
  {
    // Keeps keys strongly and values softly, so values can be reclaimed under memory pressure.
    super(ReferenceStrength.HARD, ReferenceStrength.SOFT, 16, 0.75f, false);
  }

  public ReferenceHashMap(ReferenceStrength keyType, ReferenceStrength valueType)
  {
    super(keyType, valueType, 16, 0.75f, false);
  }

  public ReferenceHashMap(ReferenceStrength keyType, ReferenceStrength valueType, boolean purgeValues)
  {
    super(keyType, valueType, 16, 0.75f, purgeValues);
  }

  public ReferenceHashMap(ReferenceStrength keyType, ReferenceStrength valueType, int capacity, float loadFactor)
  {
    super(keyType, valueType, capacity, loadFactor, false);
  }

  public ReferenceHashMap(ReferenceStrength keyType, ReferenceStrength valueType, int capacity, float loadFactor, boolean purgeValues)
  {
    super(keyType, valueType, capacity, loadFactor, purgeValues);
  }

  /**
   * Reads in the order writeObject wrote: default fields first, then the entries.
   */
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
  {
    in.defaultReadObject();
    doReadObject(in);
  }

  private void writeObject(ObjectOutputStream out) throws IOException
  {
    out.defaultWriteObject();
    doWriteObject(out);
  }
}
