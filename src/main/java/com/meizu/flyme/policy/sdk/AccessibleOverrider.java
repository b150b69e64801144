/*
 * Gson reflection accessor that makes each reflected member it receives accessible by calling
 * setAccessible(true) on it directly.
 */
package com.meizu.flyme.policy.sdk;

import com.google.gson.internal.reflect.ReflectionAccessor;

import java.lang.reflect.AccessibleObject;

/**
 * Explicitly makes reflected members accessible.
 */
final class AccessibleOverrider extends ReflectionAccessor {

  @Override
  public void makeAccessible(AccessibleObject accessibleObject) {
    accessibleObject.setAccessible(true);
  }
  
}
