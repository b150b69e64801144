/*
 * Config holder pairing a map of raw string values with a map of named string sets, found at
 * Response.value[].config.
 */
package com.meizu.suggestion.bean;

import androidx.annotation.Keep;

import java.util.HashSet;
import java.util.Map;

/**
 * the Base Bean<br/>
 * carries raw values and string sets.
 */
@Keep
public class BaseConfigBean {
    public Map<String, String> raw_values;
    /**
     * Each name maps to a HashSet, so duplicate entries collapse and order is not kept.
     */
    public Map<String, HashSet<String>> string_sets;

    @Keep
    public static class Response {
        int code;
        public Value[] value;
    }

    @Keep
    public static class Value {
        public BaseConfigBean config;
    }
}
