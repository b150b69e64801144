/*
 * Rule list that is itself an ArrayList of ExpressRexBean, so it can be iterated and indexed
 * directly. The nested classes mirror the path Response.value[].config.beans.
 */
package com.meizu.suggestion.bean;

import androidx.annotation.Keep;

import java.util.ArrayList;

/**
 * 快递单号规则bean
 */
@Keep
public class ExpressRuleConfigBean extends ArrayList<ExpressRexBean> {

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
        public ExpressRuleConfigBean beans;
    }
}
