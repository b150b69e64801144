package com.meizu.suggestion.bean;

import androidx.annotation.Keep;

import java.util.List;

/**
 * the ActivityTypeBean Bean<br/>
 * include url type and urls of a activity's.
 */
@Keep
public class ActivityTypeBean {
    public String pkg;
    public String act;
    public String exp;
    public int appGt;
    public int appLt;
    /**
     * url type
     */
    public int type;

    /**
     * scan real url.
     */
    public static final int T_SCAN_REAL_URL = 0x01;

    /**
     * normal url
     */
    public static final int T_NORMAL_URL = 0x15;

    /**
     * scan not url
     */
    public static final int T_SCAN_NO_URL = 0x03;

    /**
     * first ocr to get wrapped url, then ocr to get real url.
     */
    public static final int T_SCAN_WRAPPED_URL_NATIVE = 0x04;

    /**
     * need not ocr, then reach real url after some clicks
     */
    public static final int T_UNREACHED_REAL_URL = 0x0B;

    /**
     * need not ocr, then reach wrapped url after some clicks,
     * then ocr to get real url.
     */
    public static final int T_UNREACHED_WRAPPED_URL_NATIVE = 0x0D;


    /**
     * Unlike the properties responses, value here is a plain list with no config wrapper.
     */
    @Keep
    public static class Response {
        public int code;
        public List<ActivityTypeBean> value;
    }

    /**
     * Maps a type code to its constant name for logging. Any unlisted code, including 0, falls to
     * "NONE", so a new constant needs its own case here.
     */
    static String stringOfUrlType(int type) {
        switch (type) {
            // default shares the case 0 branch, which is why it can sit first.
            default:
            case 0:
                return "NONE";
            case T_SCAN_NO_URL:
                return "T_SCAN_NO_URL";
            case T_SCAN_WRAPPED_URL_NATIVE:
                return "T_SCAN_WRAPPED_URL_NATIVE";
            case T_UNREACHED_REAL_URL:
                return "T_UNREACHED_REAL_URL";
            case T_UNREACHED_WRAPPED_URL_NATIVE:
                return "T_UNREACHED_WRAPPED_URL_NATIVE";
            case T_NORMAL_URL:
                return "T_NORMAL_URL";
            case T_SCAN_REAL_URL:
                return "T_SCAN_REAL_URL";
        }
    }
}
