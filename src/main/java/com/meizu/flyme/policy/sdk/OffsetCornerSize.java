/*
 * Adds a fixed offset to another corner size's result and clamps the sum at zero. Nested offsets
 * are merged during construction, so equality and hashing compare the innermost size and the total
 * offset.
 */
package com.meizu.flyme.policy.sdk;

import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.google.android.material.shape.CornerSize;

import java.util.Arrays;

/**
 * A {@link CornerSize} implementation that returns the (possibly negative) specified offset value
 * plus the result of {@link CornerSize#getCornerSize(RectF)}, never less than zero.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class OffsetCornerSize implements CornerSize {
  private final float offset;
  private final CornerSize wrapped;

  public OffsetCornerSize(float offset, @NonNull CornerSize wrapped) {
    // Example: new OffsetCornerSize(-1, OffsetCornerSize(2, OffsetCornerSize(3, base))) ends up as
    // an offset of 4 around base, one level deep, because the inner ones were already merged.
    while (wrapped instanceof OffsetCornerSize) {
      offset += ((OffsetCornerSize) wrapped).offset;
      wrapped = ((OffsetCornerSize) wrapped).wrapped;
    }
    this.wrapped = wrapped;
    this.offset = offset;
  }

  @Override
  public float getCornerSize(@NonNull RectF bounds) {
    // The clamp applies after adding, so a wrapped size of 3 with an offset of -5 gives 0 rather
    // than -2.
    return Math.max(0.0F, wrapped.getCornerSize(bounds) + offset);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof OffsetCornerSize)) {
      return false;
    }
    final OffsetCornerSize that = (OffsetCornerSize) o;
    // Equality uses the merged fields, matching the values that hashCode combines.
    return wrapped.equals(that.wrapped) && offset == that.offset;
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(new Object[]{wrapped, offset});
  }
}
