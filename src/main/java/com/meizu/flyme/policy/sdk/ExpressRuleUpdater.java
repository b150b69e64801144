/*
 * Fetches express-rule configuration from the network and caches it as JSON in an app-private
 * file. update throttles twice: by the in-memory time of the last request, and by the last
 * successful update time, which is read lazily from preferences. On a non-empty response it writes
 * the config and records the success time; errors and empty responses are only logged.
 */
package com.meizu.flyme.policy.sdk;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.meizu.suggestion.bean.ExpressRuleConfigBean;
import com.meizu.suggestion.util.WorkerScheduler;

import rx.functions.Action1;

public class ExpressRuleUpdater {
    private static final String KEY_EXPRESS_REGEX_UPDATE_TIME = "express_regex_update_time";
    private static final String KEY_EXPRESS_REGEX_UPDATE_PERIOD = "express_regex_update_period";
    private static final String TAG = "ExpressRuleUpdater";
    /**
     * A lastUpdateTime of -1 means it has not yet been read from preferences. lastRequestTime
     * starts at 0, so the first call in a process passes the half-hour check.
     */
    private static long lastUpdateTime = -1, lastRequestTime = 0;
    private static final long HALF_AN_HOUR = 1000 * 60 * 30;
    private static final long ONE_DAY = 1000 * 60 * 60 * 24;
    private static final Gson gson = JsonHolder.PARSER;

    private static String getConfigFile(Context context) {
        return context.getDir("saved_files", Context.MODE_PRIVATE).getAbsoluteFile() + "/express_regex";
    }

    private static long getLastUpdateTime() {
        long time = lastUpdateTime;
        if (time >= 0) return time;

        time = PrefsUtil.getLong(KEY_EXPRESS_REGEX_UPDATE_TIME, 0L);
        lastUpdateTime = time;
        return time;
    }

    private static void writeConfigFile(Context context, ExpressRuleConfigBean config) {
        try {
            String configJson = gson.toJson(config);
            RawResourceUtil.writeFile(configJson.getBytes("utf-8"), getConfigFile(context));
        } catch (Exception e) {
            Log.e(TAG, "saveConfig failed: " + e.getMessage());
        }
    }

    private static void saveUpdateTime() {
        lastUpdateTime = System.currentTimeMillis();
        PrefsUtil.putLong(KEY_EXPRESS_REGEX_UPDATE_TIME, lastUpdateTime);
    }

    public static void update(final Context context, boolean force) {
        long cur = System.currentTimeMillis();
        // Math.abs makes a clock set backwards also count as recent.
        if (!force && Math.abs(cur - lastRequestTime) < HALF_AN_HOUR) return;

        long updatePeriod = PrefsUtil.getLong(KEY_EXPRESS_REGEX_UPDATE_PERIOD, ONE_DAY);
        // The period defaults to one day, and an update time that was never saved reads 0, so a
        // device that has never updated passes this check under the default period.
        if (!force && Math.abs(cur - getLastUpdateTime()) < updatePeriod) return;

        Log.i(TAG, "load net");
        // The request time is set before the result arrives, so a failed request still blocks
        // non-forced retries for half an hour.
        lastRequestTime = System.currentTimeMillis();
        ExpressRuleApi.requestConfig(context)
                .subscribeOn(WorkerScheduler.IoHolder.ioScheduler)
                .observeOn(WorkerScheduler.WorkHolder.workScheduler)
                .subscribe(new Action1<ExpressRuleConfigBean.Response>() {
            @Override
            public void call(ExpressRuleConfigBean.Response response) {
                // Only the first element of value is used, and only when its beans list is
                // non-empty. Otherwise the stored update time is left unchanged, so the next call
                // after the throttle retries.
                if (response == null || response.value == null || response.value.length <= 0 ||
                        response.value[0] == null || response.value[0].config == null || 
                        response.value[0].config.beans == null || response.value[0].config.beans.size() <= 0) {
                    Log.w(TAG, "loaded no value");
                } else {
                    Log.i(TAG, "loaded succeed");
                    saveConfig(context, response.value[0].config.beans);
                    onConfigLoaded();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log.e(TAG, "loaded failed: " + throwable.getMessage());
            }
        });
    }

    static void saveConfig(Context context, ExpressRuleConfigBean config) {
        writeConfigFile(context, config);
    }

    static void onConfigLoaded() {
        saveUpdateTime();
    }
}
