/*
 * Keeps one downloaded rule set fresh. update passes two time gates, then requests the rules on
 * the IO scheduler and stores a usable value on the work scheduler. lastRequestTime lives only in
 * memory, while lastUpdateTime mirrors the stored update time.
 */
package com.meizu.flyme.policy.sdk;

import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meizu.suggestion.util.WorkerScheduler;

import rx.functions.Action1;

/**
 * Fetches rules/&lt;name&gt; and keeps its "value" JSON in PrefsUtil under &lt;name&gt;, with
 * &lt;name&gt;_update_time; &lt;name&gt;_update_period (default one day) spaces the downloads. A
 * failed or empty answer keeps what is stored.
 */
class JsonRuleUpdater {
    private static final long HALF_AN_HOUR = 1000 * 60 * 30;
    private static final long ONE_DAY = 1000 * 60 * 60 * 24;
    private final String name, tag;
    private long lastUpdateTime = -1, lastRequestTime = 0;

    JsonRuleUpdater(String name, String tag) {
        this.name = name;
        this.tag = tag;
    }

    private long getLastUpdateTime() {
        // -1 means not read yet; the stored time is read once and then kept in memory.
        if (lastUpdateTime < 0) {
            lastUpdateTime = PrefsUtil.getLong(name + "_update_time", 0L);
        }
        return lastUpdateTime;
    }

    void update(boolean force) {
        long cur = System.currentTimeMillis();
        // Allows at most one request per half hour, counted from the last attempt whether it
        // failed or not. Because of abs, a clock set back by two hours also passes.
        if (!force && Math.abs(cur - lastRequestTime) < HALF_AN_HOUR) return;
        long updatePeriod = PrefsUtil.getLong(name + "_update_period", ONE_DAY);
        // With the default period of 86,400,000 ms, rules stored 20 hours ago are fetched again
        // only after 4 more hours.
        if (!force && Math.abs(cur - getLastUpdateTime()) < updatePeriod) return;

        Log.i(tag, "load net");
        // Set before the request, so a failed request also waits out the half hour.
        lastRequestTime = cur;
        ConfigRuleApi.requestRules(name)
                .subscribeOn(WorkerScheduler.IoHolder.ioScheduler)
                .observeOn(WorkerScheduler.WorkHolder.workScheduler)
                .subscribe(new Action1<JsonObject>() {
                    @Override
                    public void call(JsonObject response) {
                        JsonElement value = response == null ? null : response.get("value");
                        // A primitive value passes. A missing value, JSON null, an empty array or
                        // an empty object is rejected.
                        if (value == null || value.isJsonNull()
                                || value.isJsonArray() && value.getAsJsonArray().size() <= 0
                                || value.isJsonObject() && value.getAsJsonObject().size() <= 0) {
                            Log.w(tag, "loaded no value");
                            return;
                        }
                        Log.i(tag, "loaded succeed");
                        // Memory and preferences get the same time, so the gate in update agrees
                        // with what is stored.
                        lastUpdateTime = System.currentTimeMillis();
                        PrefsUtil.edit().putString(name, value.toString())
                                .putLong(name + "_update_time", lastUpdateTime)
                                .apply();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(tag, "loaded failed: " + throwable.getMessage());
                    }
                });
    }
}
