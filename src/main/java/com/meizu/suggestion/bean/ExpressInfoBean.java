/*
 * Plain holder for delivery details as strings: name, icons, phone, links, com, nu, state and
 * status fields, latest context and time. Response pairs it with a numeric code.
 */
package com.meizu.suggestion.bean;

import androidx.annotation.Keep;

/**
 * 快递信息
 */
@Keep
public class ExpressInfoBean {

    public String name;
    public String icon;
    public String mzIcon;

    public String tel;

    public String url;

    public String detailUrl;

    public String com;

    public String nu;

    public String state;

    public String message;

    public String status;

    public String stateName;
    public String context;

    /**
     * Kept as a raw String; nothing in this class parses it.
     */
    public String time;

    @Keep
    public static class Response {
        public int code;
        public ExpressInfoBean value;
    }

    /**
     * Wraps every string field in single quotes, so a null field prints as 'null' and is easy to
     * tell apart from other text.
     */
    @Override
    public String toString() {
        return "ExpressInfoBean{" +
                "name='" + name + '\'' +
                ", icon='" + icon + '\'' +
                ", mzIcon='" + mzIcon + '\'' +
                ", tel='" + tel + '\'' +
                ", url='" + url + '\'' +
                ", detailUrl='" + detailUrl + '\'' +
                ", com='" + com + '\'' +
                ", nu='" + nu + '\'' +
                ", state='" + state + '\'' +
                ", message='" + message + '\'' +
                ", status='" + status + '\'' +
                ", stateName='" + stateName + '\'' +
                ", context='" + context + '\'' +
                ", time='" + time + '\'' +
                '}';
    }
}
