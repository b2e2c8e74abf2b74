/*
 * Presents a String array as a Set, with a linear scan for contains and an index-based iterator.
 * AbstractSet supplies the remaining methods, and add or remove throw because they aren't
 * overridden.
 */
package app.db.query.columns;

import java.util.AbstractSet;
import java.util.Iterator;

/**
 * A read-only set of Strings. The backing array is not copied.
 */
public final class StringArraySet extends AbstractSet<String> {

  private final String[] values;

  public StringArraySet(String...values) {
    this.values = values;
  }

  @Override
  public boolean contains(Object o) {
    // Calls equals on each element in turn, so a null element throws NullPointerException, while
    // duplicate elements still count toward size.
    for (String s: values) {
      if (s.equals(o)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public Iterator<String> iterator() {
    return new ArrayIterator(values);
  }

  @Override
  public int size() {
    return values.length;
  }

  private static final class ArrayIterator implements Iterator<String>{

    private final String[] values;
    private int position;

    ArrayIterator(String[] values) {
      this.values = values;
    }

    @Override
    public String next() {
      return values[position++];
    }

    @Override
    public boolean hasNext() {
      return position < values.length;
    }

  }

}
