package com.meizu.suggestion.bean;

import androidx.annotation.Keep;

import java.util.regex.Pattern;

/**
 * One carrier's tracking-number rule (raw express_regex, downloaded express_rules): reg_mail_no is
 * one or more "^...$" expressions joined by "|"; code is the carrier code the tracking query takes.
 */
@Keep
public class ExpressRexBean {
    public String id;
    public String name;
    public String code;
    public String reg_mail_no;

    /** Compiled parts of reg_mail_no, filled by ExpressParser. */
    public transient Pattern[] regPattern;
}
