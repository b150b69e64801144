/*
 * Refreshes a URL-to-app rule table from the network, at most so often, and stores a successful
 * result on disk. Unless forced, updateRules must pass two throttles before it runs
 * UrlRuleLoader.requestRules on an IO scheduler. For a non-empty response it writes the rules as
 * JSON and records the update time in preferences.
 */
package com.meizu.flyme.policy.sdk;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.meizu.suggestion.bean.UrlToAppRuleBean;
import com.meizu.suggestion.util.WorkerScheduler;

import java.io.File;

import rx.functions.Action1;

public class UrlAppRuleUpdater {
    /**
     * Time of the last network request attempt, kept in memory only; the starting value 0 lets the
     * first call through.
     */
    private static long lastLoadTime = 0;
    /**
     * -1 means not yet read from preferences; getLastUpdateTime loads it lazily on first use.
     */
    private static long lastUpdateTime = -1;
    private static final Gson gson = JsonHolder.PARSER;

    private static String getConfigPath(Context context) {
        File file = context.getDir("saved_files", Context.MODE_PRIVATE);
        // getAbsoluteFile is joined through its string form, giving a path inside the app-private
        // saved_files directory.
        return file.getAbsoluteFile() + "/url_to_app_rules";
    }

    private static long getLastUpdateTime() {
        if (lastUpdateTime >= 0)
            return lastUpdateTime;
        else
            return lastUpdateTime = PrefsUtil.getLong("url_app_rule_update_time", 0);
    }

    private static void saveConfig(Context context,
                                   UrlToAppRuleBean.Response response) {
        try {
            String raw = gson.toJson(response);
            RawResourceUtil.writeFile(raw.getBytes("utf-8"),
                    getConfigPath(context));
        } catch (Exception e) {
            Log.e("UrlAppRuleUpdater", "saveConfig failed: " + e.getMessage());
        }
    }

    private static void  saveUpdateTime() {
        // Updates the in-memory copy and the stored value together so that both stay in step.
        PrefsUtil.putLong("url_app_rule_update_time", lastUpdateTime = System.currentTimeMillis());
    }

    static void markUpdated() {
        saveUpdateTime();
    }

    static void saveRules(Context context,
                          UrlToAppRuleBean.Response response) {
        saveConfig(context, response);
    }

    /**
     * 拉取url打开规则表
     */
    public static void updateRules(final Context context, boolean force) {
        long timeNow = System.currentTimeMillis();
        if (!force) {
            // Math.abs also blocks when the clock has moved backwards. For example, a load 10
            // minutes ago gives 600000 ms, which is under 1800000, so the call returns.
            if (Math.abs(timeNow - lastLoadTime) < 30 * 60 * 1000) {
                return;
            }
        }

        long updatePeriod = PrefsUtil.getLong("url_open_types_update_period", 24 * 60 * 60 * 1000);
        if (!force) {
            // Measured from the last successful update, with a default of 24 hours when no period
            // is stored.
            if (Math.abs(timeNow - getLastUpdateTime()) < updatePeriod) {
                return;
            }
        }

        Log.i("UrlAppRuleUpdater", "load net");
        // Set before the request, so a failed or empty load still blocks non-forced retries for 30
        // minutes.
        lastLoadTime = System.currentTimeMillis();
        UrlRuleLoader.requestRules(context).
                subscribeOn(WorkerScheduler.IoHolder.ioScheduler).
                observeOn(WorkerScheduler.WorkHolder.workScheduler).subscribe(
                new Action1<UrlToAppRuleBean.Response>() {
                    @Override
                    public void call(UrlToAppRuleBean.Response response) {
                        // Only a non-empty rule list replaces the saved file and moves the update
                        // time forward; otherwise the file on disk is not touched.
                        if (response != null && response.value != null &&response.value.size() > 0) {
                            Log.i("UrlAppRuleUpdater", "loaded succeed");
                            saveRules(context, response);
                            markUpdated();
                        } else {
                            Log.w("UrlAppRuleUpdater", "loaded no value");
                        }
                    }
                },
                new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e("UrlAppRuleUpdater", "loaded failed: " + throwable.getMessage());
                    }
                }
        );
    }
}
