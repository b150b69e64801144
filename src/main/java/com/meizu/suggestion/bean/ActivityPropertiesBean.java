/*
 * Per-activity config entry keyed by package and activity name, with an int flag parsed lazily
 * from a string. The nested classes mirror the response shape Response.value[].config.beans.
 */
package com.meizu.suggestion.bean;

import android.util.Log;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class ActivityPropertiesBean {
    public String pkg;
    public String act;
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
        public List<ActivityPropertiesBean> beans;
    }

    /**
     * Parses flag once with Integer.decode, so "0x10" gives 16 and "010" gives 8. Null or
     * malformed input is logged and yields 0. The result stays cached even if flag changes later.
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
