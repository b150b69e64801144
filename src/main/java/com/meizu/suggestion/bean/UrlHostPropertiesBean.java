/*
 * Per-host config entry holding an intent string, user agent, button text, a real-url node and
 * allow pattern, a timeout and an image flag. It also has a lazily decoded int flag. The nested
 * classes follow Response.value[].config.beans.
 */
package com.meizu.suggestion.bean;

import android.util.Log;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class UrlHostPropertiesBean {
    public String host;
    public String intent;
    public String user_agent;
    public String app_btn;
    public String flag;
    private boolean flagCalced = false;
    private int flagInt = 0;
    public String real_url_node;
    /**
     * Held as a raw string; nothing in this class compiles or checks it as a pattern.
     */
    public String real_url_allow_reg;
    public int timeout;
    public boolean allow_image;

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
        public List<UrlHostPropertiesBean> beans;
    }

    /**
     * Same lazy decode as the other property beans: parsed once, e.g. "0x3" gives 3, and 0 on null
     * or bad input. The first result is cached for good.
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
