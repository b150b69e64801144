/*
 * Response holder with a code, a message and a nested product that carries its name, a web url and
 * a deeplink.
 */
package com.meizu.suggestion.bean;

import androidx.annotation.Keep;

@Keep
public class ParityShoppingBean {

    public int code;
    public ValueDTO value;
    public String msg;

    @Keep
    public static class ValueDTO {

        public ProductDTO product;

        @Keep
        public static class ProductDTO {
            public String p_name;
            public String url;
            public String deeplink;
        }
    }
}
