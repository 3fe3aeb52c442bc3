/*
 * Iterates over the positions of a wrapped string, giving each index from zero up to its length
 * minus one as a new StringHolder of its decimal text, so "abc" gives "0", "1" and "2".
 */
package in.pelravex.mobileriskmanager;

import java.util.Iterator;
import java.util.NoSuchElementException;

final class IndexIterator implements Iterator {

  private final StringHolder s;

  private int i;

  IndexIterator(StringHolder s) {
    this.s = s;
    i = 0;
  }

  @Override
  public final boolean hasNext() {
    return i < StringHolder.unwrap(s).length();
  }

  @Override
  public final Object next() {
    // The length is read again on each call, so the bound follows the current unwrapped text.
    if(i >= StringHolder.unwrap(s).length()) {
      throw new NoSuchElementException();
    }
    return new StringHolder(String.valueOf(i++));
  }
}
