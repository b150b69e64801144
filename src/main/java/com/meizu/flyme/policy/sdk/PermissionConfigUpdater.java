/*
 * Refreshes the base config from the rule server on a schedule. Unless forced, a call is skipped
 * within half an hour of the last request, and also within the stored update period (one day by
 * default) of the last successful save. The answer is fetched on the IO scheduler and handled on
 * the work scheduler. A usable config goes to ConfigInitializer.applyConfig, and the save time is
 * stamped both in memory and in PrefsUtil.
 */
package com.meizu.flyme.policy.sdk;

import android.content.Context;
import android.util.Log;

import com.meizu.suggestion.bean.BaseConfigBean;
import com.meizu.suggestion.util.WorkerScheduler;

import rx.functions.Action1;

/**
 * Fetches the base config and writes its raw values and string sets into PrefsUtil, where the
 * settings are read (e.g. pickerUrlRules, regex_express_pre_valid), with base_config_update_time.
 * A failed or empty answer leaves the stored values as they are.
 */
public class PermissionConfigUpdater {
    private static final String KEY_UPDATE_TIME = "base_config_update_time";
    private static final String KEY_UPDATE_PERIOD = "base_config_update_period";
    private static final String TAG = "PermissionConfigUpdater";
    /**
     * lastUpdateTime -1 means not yet read from prefs. lastRequestTime lives only in memory, so a
     * new process may request at once.
     */
    private static long lastUpdateTime = -1, lastRequestTime = 0;
    /**
     * 1,800,000 ms.
     */
    private static final long HALF_AN_HOUR = 1000 * 60 * 30;
    /**
     * 86,400,000 ms; used when no update period is stored.
     */
    private static final long ONE_DAY = 1000 * 60 * 60 * 24;

    private static long getLastUpdateTime() {
        if (lastUpdateTime < 0) {
            lastUpdateTime = PrefsUtil.getLong(KEY_UPDATE_TIME, 0L);
        }
        return lastUpdateTime;
    }

    public static void update(final Context context, boolean force) {
        long cur = System.currentTimeMillis();
        // Math.abs also treats a clock set backwards as recent. Example: last request 20 minutes
        // ago gives 1,200,000 < 1,800,000, so the call is skipped.
        if (!force && Math.abs(cur - lastRequestTime) < HALF_AN_HOUR) return;
        long updatePeriod = PrefsUtil.getLong(KEY_UPDATE_PERIOD, ONE_DAY);
        if (!force && Math.abs(cur - getLastUpdateTime()) < updatePeriod) return;

        Log.i(TAG, "load net");
        // Stamped before the request, so a failed request still blocks retries for half an hour.
        // lastUpdateTime moves only on a successful save.
        lastRequestTime = cur;
        ConfigRuleApi.requestBaseConfig()
                .subscribeOn(WorkerScheduler.IoHolder.ioScheduler)
                .observeOn(WorkerScheduler.WorkHolder.workScheduler)
                .subscribe(new Action1<BaseConfigBean.Response>() {
                    @Override
                    public void call(BaseConfigBean.Response response) {
                        // Only the first entry of value is used; a null response, empty array or
                        // null first entry gives null.
                        BaseConfigBean config = response == null || response.value == null || response.value.length <= 0
                                || response.value[0] == null ? null : response.value[0].config;
                        // && binds tighter than ||: nothing is saved when config is null, or when
                        // raw_values and string_sets are both null or empty.
                        if (config == null || (config.raw_values == null || config.raw_values.isEmpty())
                                && (config.string_sets == null || config.string_sets.isEmpty())) {
                            Log.w(TAG, "loaded no value");
                        } else {
                            Log.i(TAG, "loaded succeed");
                            saveConfig(config);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, "loaded failed: " + throwable.getMessage());
                    }
                });
    }

    private static void saveConfig(BaseConfigBean config) {
        ConfigInitializer.applyConfig(config);
        lastUpdateTime = System.currentTimeMillis();
        PrefsUtil.putLong(KEY_UPDATE_TIME, lastUpdateTime);
    }
}
