/*
 * Per-package config entry with a string flag decoded on demand. It is reached through
 * Response.value[].config.beans.
 */
package com.meizu.suggestion.bean;

import android.util.Log;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class AppPropertiesBean {
    public String pkg;
    public String flag;
    private boolean flagCalced = false;
    private int flagInt = 0;

    @Keep
    public static class Response {
        int code;
        public Value[] value;
    }


    @Keep
    public static class Value {
        public WrappedValue config;
    }


    @Keep
    public static class WrappedValue {
        public List<AppPropertiesBean> beans;
    }

    /**
     * Decodes only on the first call; e.g. "0x2" gives 2. A null or unparsable flag leaves 0,
     * which every later call returns without retrying.
     */
    public int getFlag() {
        if (!flagCalced) {
            flagCalced = true;
            try {
                flagInt = Integer.decode(flag);
            } catch (Exception e) {
                Log.i("", "ActivityPropertiesBean" + e.getMessage());
            }
        }
        return flagInt;
    }
}
