/*
 * Supplies picker URL rule lists to a RulesCallback, either freshly downloaded (fromNet true) or
 * read locally (fromNet false). updateIfNeeded downloads from the first pack URL in the
 * "pickerUrlRules" preference, writes the result to a private cache file, and records the pull
 * time and URL in the default SharedPreferences. readPickUrlRules reads that cache file and falls
 * back to the bundled raw resource. Both do their loading on the IO scheduler and deliver on the
 * work scheduler. A download error is only logged, while readPickUrlRules can call back with null
 * when neither source parses.
 */
package com.meizu.suggestion.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meizu.flyme.policy.sdk.PickerRuleApi;
import com.meizu.flyme.policy.sdk.RawResourceUtil;
import com.meizu.flyme.policy.sdk.JsonHolder;
import com.meizu.flyme.policy.sdk.PrefsUtil;
import com.meizu.suggestion.bean.MzPickUrlRuleBean;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class ActivityInfoRulesLoader {

    @Keep
    private static class Packs {

        @Keep
        private static class Pack {
            public String url;
        }

        public List<Pack> packs;
    }

    private static final Gson jsonParser = JsonHolder.PARSER;

    /**
     * The same path is written by the download and read by readPickUrlRules. getDir creates the
     * private directory if it is missing.
     */
    private static String buildCachePath(Context context) {
        return context.getDir("saved_files", Context.MODE_PRIVATE).getAbsoluteFile() + "/" + "picker_activity_rules";
    }

    /**
     * Only the first pack's URL is used. A true force downloads even inside the update
     * period.
     */
    public static void updateIfNeeded(final Application application, final RulesCallback rulesCallback, final boolean force) {
        // With no preference, no packs, or an empty first URL, the method returns without
        // downloading or calling back.
        String rules = PrefsUtil.getString("pickerUrlRules", null);
        String url = null;
        if (!TextUtils.isEmpty(rules)) {
            final Packs packs = jsonParser.fromJson(rules, Packs.class);
            if (packs != null && packs.packs != null
                    && packs.packs.size() > 0
                    && packs.packs.get(0) != null) {
                url = packs.packs.get(0).url;
            }
        }
        if (url == null || url.length() <= 0) {
            return;
        }
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(application);
        // A default of 0 makes the first call look long past due, so it always downloads. Math.abs
        // also measures a saved time that lies in the future by its distance.
        long lastTime = preferences.getLong("pull_url_rules_time", 0);
        String lastUrl = preferences.getString("pull_url_rules_url", null);
        // Example: with the default period of 86400000 ms (one day), a same-URL pull two hours ago
        // is skipped, but a changed URL downloads at once.
        long updatePeriod = PrefsUtil.getLong("picker_url_update_period", 86400000L);
        // Skip the download when the same URL was pulled within the update period, unless forced.
        if (!force && Math.abs(System.currentTimeMillis() - lastTime) < updatePeriod && url.equals(lastUrl)) {
            return;
        }
        Log.d("ActivityInfoRulesLoader", "updateIfNeed");
        // A final copy, captured by the subscriber below to record which URL was pulled.
        final String requestUrl = url;
        PickerRuleApi.download(application, url).subscribeOn(WorkerScheduler.IoHolder.ioScheduler).map(new Func1<List<MzPickUrlRuleBean>, List<MzPickUrlRuleBean>>() {
            @Override
            public List<MzPickUrlRuleBean> call(List<MzPickUrlRuleBean> ruleBeans) {
                // A failed cache write is only logged, and the downloaded list is still passed on
                // to the callback.
                try {
                    long startTime = SystemClock.uptimeMillis();
                    final byte[] bytesToSave = jsonParser.toJson(ruleBeans).getBytes("utf-8");
                    RawResourceUtil.writeFile(bytesToSave, buildCachePath(application));
                    Log.i("ActivityInfoRulesLoader", "load net succeed save to cache file.. save time=" + (SystemClock.uptimeMillis() - startTime));
                } catch (Exception e) {
                    Log.e("ActivityInfoRulesLoader", "load net failed save to cache file. " + e.getMessage());
                }
                return ruleBeans;
            }
        }).observeOn(WorkerScheduler.WorkHolder.workScheduler).subscribe(new Action1<List<MzPickUrlRuleBean>>() {
            @Override
            public void call(List<MzPickUrlRuleBean> data) {
                Log.d("ActivityInfoRulesLoader", "updateIfNeed succeed, size = " + (data != null ? data.size() : 0));
                // Time and URL are saved only after a successful download, so a failed one is
                // retried on the next call.
                preferences.edit().putLong("pull_url_rules_time", System.currentTimeMillis())
                        .putString("pull_url_rules_url", requestUrl)
                        .apply();

                if (rulesCallback != null) {
                    rulesCallback.onRulesLoaded(data, true);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                // The callback is not invoked on failure, and the saved time and URL stay as they
                // were.
                Log.w("ActivityInfoRulesLoader", "updateIfNeed failed : " + e.getMessage(), e);
            }
        });
    }

    public static void readPickUrlRules(final Application application, final RulesCallback rulesCallback) {
        // The emitted 0 only triggers the map; its value is ignored.
        Observable.just(0)
                .map(new Func1<Integer, List<MzPickUrlRuleBean>>() {
                    @Override
                    public List<MzPickUrlRuleBean> call(Integer input) {

                        String bundledJson;
                        long startTime = SystemClock.uptimeMillis();
                        Type resultType = new TypeToken<List<MzPickUrlRuleBean>>() {
                        }.getType();
                        // Prefer the cached rules file; fall back to the bundled raw resource.
                        final File file = new File(buildCachePath(application));
                        if (file.exists()) {
                            FileReader fileReader = null;
                            try {
                                fileReader = new FileReader(file);
                                final List<MzPickUrlRuleBean> listResult = jsonParser.fromJson(fileReader, resultType);
                                // A cache file that parses to null or an empty list falls through
                                // to the bundled resource.
                                if (listResult != null && listResult.size() > 0) {
                                    Log.i("ActivityInfoRulesLoader", "loadCache use cache file. size=" + listResult.size()
                                            + ", time=" + (SystemClock.uptimeMillis() - startTime));
                                    return listResult;
                                }
                            } catch (Exception e) {
                                Log.e("ActivityInfoRulesLoader", "" + e.getMessage());
                            } finally {
                                // The reader is closed whether parsing succeeded, returned early
                                // or threw.
                                try {
                                    if (fileReader != null) {
                                        fileReader.close();
                                    }
                                } catch (IOException e) {
                                    Log.e("ActivityInfoRulesLoader", "" + e.getMessage());
                                }
                            }
                        }
                        bundledJson = RawResourceUtil.readText(application, com.meizu.suggestion.R.raw.pick_url_rules);
                        try {
                            List<MzPickUrlRuleBean> listResult = jsonParser.fromJson(bundledJson, resultType);
                            Log.e("ActivityInfoRulesLoader", "loadCache use native assert. size=" + listResult.size()
                                    + ", time=" + (SystemClock.uptimeMillis() - startTime));
                            return listResult;
                        } catch (Exception e) {
                            Log.w("ActivityInfoRulesLoader", "", e);
                        }
                        // Reached only when the bundled JSON fails too. The callback then receives
                        // null.
                        return null;
                    }
                })
                .subscribeOn(WorkerScheduler.IoHolder.ioScheduler)
                .observeOn(WorkerScheduler.WorkHolder.workScheduler)
                .subscribe(new Action1<List<MzPickUrlRuleBean>>() {

                    @Override
                    public void call(List<MzPickUrlRuleBean> beans) {

                        Log.d("ActivityInfoRulesLoader", "readPickUrlRules, size = " + (beans != null ? beans.size() : 0));

                        if (rulesCallback != null) {
                            // Cache and bundled data are both reported as not from the network.
                            rulesCallback.onRulesLoaded(beans, false);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e("ActivityInfoRulesLoader", "update failed: " + throwable.getMessage());
                    }
                });
    }

    public interface RulesCallback {
        public void onRulesLoaded(List<MzPickUrlRuleBean> ruleBeans, boolean fromNet);
    }
}
