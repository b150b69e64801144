package com.meizu.flyme.policy.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.meizu.suggestion.R;
import com.meizu.suggestion.bean.AppPropertiesBean;

import java.util.List;

/**
 * Flags of apps from the app_properties rules that AppPropertiesUpdater saves: 32 means clipboard
 * changes soon after the app came to front are the app's own, not the user's.
 */
public class PermissionChecker {
    private static final ConfigInitializer.RuleList<AppPropertiesBean> RULES = new ConfigInitializer.RuleList<>(
            "app_properties", R.raw.app_properties, new TypeToken<List<AppPropertiesBean>>() {
    }.getType());

    /** The flags in mask of the rules naming pkg; 0 when none. */
    public static int check(Context context, String pkg, int mask) {
        int flags = 0;
        for (AppPropertiesBean bean : RULES.get(context)) {
            if (bean != null && TextUtils.equals(bean.pkg, pkg)) {
                flags |= bean.getFlag() & mask;
            }
        }
        return flags;
    }
}
