/*
 * Deduplicates strings: the first instance stored for a value is returned for every later equal
 * key, so equal strings share one object. Null passes through unstored, and entries are never
 * removed.
 */
package com.meizu.flyme.policy.sdk;

import java.util.HashMap;

public class StringInterner {
    private final HashMap<String, String> cache;

    public StringInterner(int initialCapacity) {
        this.cache = new HashMap<String, String>(initialCapacity);
    }

    public String intern(String key) {
        if (key == null) {
            return null;
        } else {
            String internedKey = this.cache.get(key);
            if (internedKey != null) {
                return internedKey;
            } else {
                this.cache.put(key, key);
                return key;
            }
        }
    }
}
