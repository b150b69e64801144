/*
 * Callback that receives a state value together with a float progress and an expanded flag.
 */
package com.meizu.flyme.policy.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface StateChangeListener<S> {
  void onStateChanged(@NonNull S visibility, float progress, boolean isExpanded);
}
