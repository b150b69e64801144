/*
 * Exposes ArrayList's protected removeRange, which deletes fromIndex inclusive to toIndex
 * exclusive.
 */
package com.meizu.suggestion.util;

import java.util.ArrayList;

public class RangeArrayList<E> extends ArrayList<E> {

  @Override
  public void removeRange(int fromIndex, int toIndex) {
    super.removeRange(fromIndex, toIndex);
  }

}
