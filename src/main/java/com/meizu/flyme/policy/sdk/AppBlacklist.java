package com.meizu.flyme.policy.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.meizu.suggestion.R;
import com.meizu.suggestion.bean.ActivityPropertiesBean;

import java.util.List;

/**
 * Flags of activities from the activity_properties rules: 1 ignores the activity (its events are
 * dropped), 2 asks for a deep check a while after it resumes (a call screen).
 */
public class AppBlacklist {
    private static final ConfigInitializer.RuleList<ActivityPropertiesBean> RULES = new ConfigInitializer.RuleList<>(
            "activity_properties", R.raw.activity_properties, new TypeToken<List<ActivityPropertiesBean>>() {
    }.getType());

    /** The flags in mask of the rules naming pkg and, when they name one, cls; 0 when none. */
    public static int check(Context context, String pkg, String cls, int mask) {
        int flags = 0;
        for (ActivityPropertiesBean bean : RULES.get(context)) {
            if (bean != null && TextUtils.equals(bean.pkg, pkg)
                    && (TextUtils.isEmpty(bean.act) || TextUtils.equals(bean.act, cls))) {
                flags |= bean.getFlag() & mask;
            }
        }
        return flags;
    }
}
