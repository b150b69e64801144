/*
 * Holder for a parsed result with url, app uri, type id, a natively parsed number and an
 * installed-app flag, wrapped in Response with a code.
 */
package com.meizu.suggestion.bean;

import androidx.annotation.Keep;

@Keep
public class TaokoulingResult {

    public String nativeParsedNumber;
    public String url;
    public String app_uri;
    public int type_id;
    public boolean taobaoAppInstalled;

    @Keep
    public static class Response {
        public int code;
        public TaokoulingResult value;

        /**
         * Relies on the value's own toString, so a null value prints as null.
         */
        @Override
        public String toString() {
            return "TaokoulingResult{" +
                    "code=" + code +
                    ", value=" + value +
                    '}';
        }
    }

    @Override
    public String toString() {
        // Prints only url, app_uri and type_id; nativeParsedNumber and the installed flag are left
        // out.
        return "TaokoulingResult{" +
                "url='" + url + '\'' +
                ", app_uri='" + app_uri + '\'' +
                ", type_id=" + type_id +
                '}';
    }
}
