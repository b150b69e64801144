/*
 * Holds reflected methods and fields for one class in two separate maps, keyed by strings the
 * caller chooses; a key that was never stored returns null.
 */
package com.meizu.flyme.policy.sdk;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

public class MemberCache {
  public final Class<?> targetClass;
  /**
   * Putting an existing key replaces the member stored earlier.
   */
  public final HashMap<String,Method> methods = new HashMap<String,Method>();
  public final HashMap<String,Field> fields = new HashMap<String,Field>();

  public MemberCache(Class<?> cls, String desc) {
    targetClass = cls;
  }

  public void putField(String key, Field field) {
    fields.put(key, field);
  }

  public void putMethod(String key, Method method) {
    methods.put(key, method);
  }

  public Field getField(String key) {
    return fields.get(key);
  }

  public Method getMethod(String key) {
    return methods.get(key);
  }
}
