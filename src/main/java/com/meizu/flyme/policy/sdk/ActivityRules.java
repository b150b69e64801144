package com.meizu.flyme.policy.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.meizu.suggestion.R;
import com.meizu.suggestion.bean.ActivityTypeBean;
import com.meizu.suggestion.bean.PickActivityInfo;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The activity_types rules: which activities (package, optional class, app version range) show a
 * URL of which type, and the expression that picks it from what the page shows.
 */
public class ActivityRules {
    private static final ConfigInitializer.RuleList<ActivityTypeBean> RULES = new ConfigInitializer.RuleList<>(
            "activity_types", R.raw.activity_types, new TypeToken<List<ActivityTypeBean>>() {
    }.getType());
    private static final JsonRuleUpdater[] UPDATERS = {
            new JsonRuleUpdater("activity_types", "ActivityRules"),
            new JsonRuleUpdater("activity_properties", "ActivityRules"),
            new JsonRuleUpdater("url_host_properties", "ActivityRules"),
    };

    public static void init(Context context) {
        RULES.get(context);
    }

    /** Downloads the activity rules and the rules of AppBlacklist and UrlHostRules when due. */
    public static void update(Context context, boolean force) {
        for (JsonRuleUpdater updater : UPDATERS) {
            updater.update(force);
        }
    }

    /** Fills out with the rules of this activity; true when there is one. */
    public static boolean isMatch(Context context, String pkg, String cls, List<ActivityTypeBean> out) {
        out.clear();
        int version = -1;
        for (ActivityTypeBean bean : RULES.get(context)) {
            if (bean == null || !TextUtils.equals(bean.pkg, pkg)
                    || !TextUtils.isEmpty(bean.act) && !TextUtils.equals(bean.act, cls)) {
                continue;
            }
            if (bean.appGt > 0 || bean.appLt > 0) {
                if (version < 0) {
                    version = AppUtil.getPackageVersionCode(context, pkg);
                }
                if (bean.appGt > 0 && version <= bean.appGt || bean.appLt > 0 && version >= bean.appLt) {
                    continue;
                }
            }
            out.add(bean);
        }
        return !out.isEmpty();
    }

    /**
     * The URL the first rule of this type picks from the page: the page URL when the rule has no
     * expression, else the first match of it (its group 1 when it has one) in the URL, the text or
     * the title. Null when none.
     */
    public static String findPick(PickActivityInfo info, List<ActivityTypeBean> rules, int type) {
        if (info == null) {
            return null;
        }
        for (ActivityTypeBean bean : rules) {
            if (bean.type != type) {
                continue;
            }
            if (TextUtils.isEmpty(bean.exp)) {
                if (!TextUtils.isEmpty(info.url)) {
                    return info.url;
                }
                continue;
            }
            Pattern pattern = Pattern.compile(bean.exp);
            for (String source : new String[]{info.url, info.text, info.title}) {
                if (source == null) {
                    continue;
                }
                Matcher matcher = pattern.matcher(source);
                if (matcher.find()) {
                    String found = matcher.groupCount() > 0 && matcher.group(1) != null ? matcher.group(1) : matcher.group();
                    if (!found.isEmpty()) {
                        return found;
                    }
                }
            }
        }
        return null;
    }
}
