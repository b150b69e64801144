/*
 * Maps a URL to the package of the app that should open it, using rules keyed by host.
 * findAppForUrl first reloads rules from a JSON file in the app's private saved_files directory.
 * It does so whenever the update time stored in preferences differs from the one last loaded. It
 * falls back to a bundled raw resource if no rules are loaded yet, and then looks up the URL's
 * host. setRules builds the host map, with each list ordered highest priority first. Rules and the
 * loaded update time are static fields shared by all callers.
 */
package com.meizu.flyme.policy.sdk;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.util.ArrayMap;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.google.gson.Gson;
import com.meizu.suggestion.R;
import com.meizu.suggestion.bean.UrlToAppRuleBean;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UrlToAppResolver {
    /**
     * Update time of the rules now held in rulesByUrl; it starts at 0, so the file is read on the
     * first call unless the preference also reads 0.
     */
    private static long cachedUpdateTime = 0;
    private static Map<String, List<UrlToAppRuleBean>> rulesByUrl;
    private static final Gson jsonParser = JsonHolder.PARSER;

    private static String getCacheFile(Context context) {
        return context.getDir("saved_files", Context.MODE_PRIVATE).getAbsoluteFile() + "/url_to_app_rules";
    }

    /**
     * @notice This method will block, do not run on main thread.
     */
    @WorkerThread
    @Nullable
    public static ScanResult findAppForUrl(Context context, String url){
        long startTime = SystemClock.uptimeMillis();
        long updateTime = PrefsUtil.getLong("url_app_rule_update_time", 0L);
        // Only a non-empty parsed file sets cachedUpdateTime, so a missing or unreadable file is
        // tried again on the next call.
        if(updateTime != cachedUpdateTime) {
            File cacheFile = new File(getCacheFile(context));
            if(cacheFile.exists()){
                FileReader reader = null;
                try {
                    reader = new FileReader(cacheFile);
                    UrlToAppRuleBean.Response ruleBean = jsonParser.fromJson(reader,
                            UrlToAppRuleBean.Response.class);
                    if(ruleBean != null && ruleBean.value != null && ruleBean.value.size() > 0){
                        Log.i("UrlMapToApp", "loadCache. findResult use saved cache. size=" + ruleBean.value.size() + ", time="
                                + (SystemClock.uptimeMillis() - startTime));
                        setRules(ruleBean.value);
                        cachedUpdateTime = updateTime;
                    }
                } catch (Exception e) {
                    Log.e("UrlMapToApp", "" + e.getMessage());
                } finally {
                    if(reader != null){
                        try {
                            reader.close();
                        } catch (IOException e) {
                            Log.e("UrlMapToApp", "" + e.getMessage());
                        }
                    }
                }
            }
        }
        // The bundled resource is read only while no rules are loaded; once rulesByUrl is set it
        // is never cleared. Text of 10 characters or fewer is treated as empty.
        if(rulesByUrl == null){
            String nativeJson = RawResourceUtil.readText(context, R.raw.url_app_map_regex);
            if(nativeJson.length() > 10){
                UrlToAppRuleBean.Response ruleBean = jsonParser.fromJson(nativeJson,
                        UrlToAppRuleBean.Response.class);
                if(ruleBean != null && ruleBean.value != null && ruleBean.value.size() > 0){
                    Log.e("UrlMapToApp", "loadCache. findResult use native assert. size=" + ruleBean.value.size() + ", time="
                            + (SystemClock.uptimeMillis() - startTime));
                    setRules(ruleBean.value);
                }
            }
        }
        if(rulesByUrl != null && rulesByUrl.size() > 0){
            ScanResult bestResult = null;
            String host = getHost(url);
            if(host != null && host.length() > 0) {
                List<UrlToAppRuleBean> rules = rulesByUrl.get(host);
                if(rules != null && rules.size() > 0){
                    // Only the first rule for the host is used. setRules drops rules with
                    // openByInternalBrowser, so that flag is false here.
                    UrlToAppRuleBean bestRule = rules.get(0);
                    bestResult = new ScanResult(bestRule.packageName, bestRule.openByInternalBrowser, bestRule.needMimeType, url);
                    bestResult.alipayQrFallback = isAlipayQrFallback(context, bestResult);
                }
                Log.i("UrlMapToApp", "findResult bestResult=" + (SystemClock.uptimeMillis() - startTime));

            }
            // Null when the host is missing, has no rules, or no rules are loaded.
            return bestResult;
        }else{
            return null;
        }
    }

    private static String getHost(String url){
        if(url == null || url.length() <= 0){
            return null;
        }
        Uri parsedUri = null;
        try {
            parsedUri = Uri.parse(url);
        } catch (Exception e) {
            Log.e("UrlMapToApp", "getHost failed: " + e.getMessage());
            return url;
        }
        if(parsedUri == null){
            return null;
        }
        if((parsedUri.getScheme() != null) && parsedUri.getScheme().equals("wxp")){
            return "wxp://";
        }else {
            String host = parsedUri.getHost();
            if (host != null && host.length() > 0) {
                return host;
            } else {
                return null;
            }
        }
    }

    private static boolean isAlipayQrFallback(Context context, ScanResult result){
        // True only when the URL's authority is qr.alipay.com, in any case, and AppUtil returns a
        // non-empty name for the com.eg.android.AlipayGphone package.
        if(result != null && result.url != null && "qr.alipay.com".equalsIgnoreCase(Uri.parse(result.url).getAuthority())){
            String alipayApp = AppUtil.getAppName(context, "com.eg.android.AlipayGphone");
            if(alipayApp == null || alipayApp.length() <= 0){
                Log.w("UrlMapToApp", "Not install: " + "m.eg.android.AlipayGphone");
                return false;
            }else{
                return true;
            }
        }
        return false;
    }

    private static void setRules(List<UrlToAppRuleBean> rules){
        final long startTime = SystemClock.uptimeMillis();
        // A new map is built and assigned to rulesByUrl at the end, which discards all earlier
        // rules. Null rules are skipped, but the logged size counts them.
        Map<String, List<UrlToAppRuleBean>> newUrlRules = new ArrayMap<>();
        for(UrlToAppRuleBean rule : rules){
            if(rule != null && ! rule.openByInternalBrowser){
                List<UrlToAppRuleBean> urlRules = newUrlRules.get(rule.url);
                if(urlRules == null){
                    urlRules = new ArrayList<>();
                    newUrlRules.put(rule.url, urlRules);
                }
                // The rule goes before the first existing entry whose priority is less than or
                // equal to its own, or at the end when there is none.
                int priorPos = urlRules.size();
                for(int i=0; i<urlRules.size(); i++){
                    // Example: for priorities [9, 5, 5, 1], a new rule with priority 5 is inserted
                    // at index 1, ahead of the existing 5s.
                    if(rule.priority >= urlRules.get(i).priority){
                        priorPos = i;
                        break;
                    }
                }
                urlRules.add(priorPos, rule);
            }
        }
        rulesByUrl = newUrlRules;
        Log.i("UrlMapToApp", "setRules size=" + rules.size()
                + ", time=" + (SystemClock.uptimeMillis() - startTime));
    }
}
