/*
 * Fetches a list of app property beans from the network, writes it as JSON to a private file and
 * records when that succeeded. updateAppProperties passes two gates unless forced: a 30-minute
 * in-memory gate on the last attempt, then a period gate from prefs on the last success. After
 * both gates it subscribes to AppPropertiesApi.fetch, doing the work on the io scheduler and
 * delivering the result on the work scheduler. The success time is saved only after saveConfig
 * returns true. lastUpdateTime caches the prefs value, while lastLoadTime lives only in memory and
 * resets with the process.
 */
package com.meizu.flyme.policy.sdk;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.meizu.suggestion.bean.AppPropertiesBean;
import com.meizu.suggestion.util.WorkerScheduler;

import java.util.List;

import rx.functions.Action1;

public class AppPropertiesUpdater {
    private final static String TAG = "AppPropertiesUpdater";
    private static final Gson gson = JsonHolder.PARSER;
    /**
     * -1 marks "not yet read from prefs"; loadUpdateTime fills it on first use and
     * recordUpdateTime overwrites it after each success.
     */
    private static long lastUpdateTime = -1;
    /**
     * Starting at 0 lets the first call in a process pass the 30-minute gate.
     */
    private static long lastLoadTime = 0;

    private static String getConfigFile(final Context context) {
        return context.getDir("saved_files", Context.MODE_PRIVATE).getAbsoluteFile() + "/app_properties";
    }

    private static long loadUpdateTime() {
        if (lastUpdateTime >= 0) {
            return lastUpdateTime;
        }
        lastUpdateTime = PrefsUtil.getLong("app_properties_update_time", 0);
        return lastUpdateTime;
    }

    static boolean saveConfig(final Context context, final List<AppPropertiesBean> beans) {
        try {
            // Any exception, from encoding or from the file write, yields false, so the caller
            // does not record an update time.
            final byte[] bytes = gson.toJson(beans).getBytes("utf-8");
            return RawResourceUtil.writeFile(bytes, getConfigFile(context));
        } catch (final Exception e) {
            Log.e(TAG, "saveConfig failed: " + e.getMessage());
            return false;
        }
    }

    static void saveUpdateTime() {
        recordUpdateTime();
    }

    private static void recordUpdateTime() {
        lastUpdateTime = System.currentTimeMillis();
        PrefsUtil.putLong("app_properties_update_time", lastUpdateTime);
    }

    public static void updateAppProperties(final Context context, final boolean force) {
        final long currentTime = System.currentTimeMillis();
        // Math.abs also blocks calls when the clock went backward. Example: a last attempt at 9:45
        // and a call at 10:00 gives 15 minutes, which is under 30, so the call returns.
        if (!force && Math.abs(currentTime - lastLoadTime) < 1000 * 60 * 30L) {
            //避免在半小时多次进入，导致频繁的请求
            return;
        }

        // The period is reread from prefs on every call and defaults to 86,400,000 ms, one day.
        final long maxUpdatePeriod = PrefsUtil.getLong("app_properties_update_period", 86400 * 1000);
        if (!force && Math.abs(currentTime - loadUpdateTime()) < maxUpdatePeriod) {
            return;
        }
        Log.i(TAG, "load net");
        // This is set before the request finishes, so failed or empty responses also hold off the
        // next unforced attempt for 30 minutes.
        lastLoadTime = System.currentTimeMillis();
        AppPropertiesApi.fetch(context)
                .subscribeOn(WorkerScheduler.IoHolder.ioScheduler)
                .observeOn(WorkerScheduler.WorkHolder.workScheduler)
                .subscribe(new Action1<AppPropertiesBean.Response>() {
                    @Override
                    public void call(final AppPropertiesBean.Response response) {
                        // The success time is recorded only when the first element carries a
                        // non-empty bean list and its file is written; otherwise the daily gate
                        // stays open.
                        if (response != null
                                && response.value != null
                                && response.value.length > 0
                                && response.value[0] != null
                                && response.value[0].config != null
                                && response.value[0].config.beans != null) {
                            if (response.value[0].config.beans.size() > 0) {
                                Log.i(TAG, "loaded succeed");
                                if (AppPropertiesUpdater.saveConfig(context, response.value[0].config.beans)) {
                                    AppPropertiesUpdater.saveUpdateTime();
                                }
                                return;
                            }
                        }
                        Log.w(TAG, "loaded no value");
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(final Throwable throwable) {
                        // Errors are only logged, so no update time is saved and the next call
                        // after the 30-minute gate tries again.
                        Log.e(TAG, "loaded failed: " + throwable.getMessage());
                    }
                });
    }
}
