/*
 * Finds a parcel tracking number in free text by matching it against a list of per-carrier regex
 * rules, and returns the longest hit. findExpress first rejects text by its length and by
 * preMatch. It then makes sure the static rules list is loaded, preferring a JSON cache file and
 * falling back to a bundled raw resource. A stored update time decides when the cache file is read
 * again. Each rule's expression is split into alternatives and compiled once, and the resulting
 * arrays stay on the rule beans for later calls. The rules, update times and gate patterns live in
 * static fields that every call shares.
 */
package com.meizu.suggestion.config;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;
import android.util.Patterns;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.google.gson.Gson;
import com.meizu.flyme.policy.sdk.JsonHolder;
import com.meizu.flyme.policy.sdk.PrefsUtil;
import com.meizu.flyme.policy.sdk.RawResourceUtil;
import com.meizu.flyme.policy.sdk.Reflect;
import com.meizu.suggestion.R;
import com.meizu.suggestion.bean.ExpressRexBean;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExpressParser {
    private static final Gson jsonParser = JsonHolder.PARSER;

    /**
     * Used as the web URL pattern when reflection fails. With matches() it accepts only empty
     * text, and findExpress never gets this far with text that short.
     */
    private static final Pattern emptyPattern = Pattern.compile("");
    @Keep
    public static class ExpressAllRexBean extends ArrayList<ExpressRexBean> {
    }

    /**
     * Immutable match result. The private constructor means only findExpress creates one, taking
     * code, id and name from the rule that matched.
     */
    public static class ExpressResult {
        public final String expressNo, code, id, name;

        private ExpressResult(String expressNo, String code, String id, String name) {
            this.expressNo = expressNo;
            this.code = code;
            this.id = id;
            this.name = name;
        }

        @Override
        public String toString() {
            return "ExpressResult{" +
                    "expressNo='" + expressNo + '\'' +
                    ", code='" + code + '\'' +
                    ", id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    '}';
        }
    }

    @Nullable
    @WorkerThread
    public static ExpressResult findExpress(Context context, String text) {
        // Text of 4 characters or fewer, or text at least as long as the stored maximum (2000 by
        // default), is skipped before any regex work.
        if (text == null || text.length() <= 4 || text.length() >= PrefsUtil.getLong("express_max_find_length", 2000)) {
            Log.i("ExpressParser", "findExpress ignore. length=" + (text == null ? -1 : text.length()));
            return null;
        }

        if (!preMatch(text)) {
            Log.i("ExpressParser", "findExpress preMatched failed");
            return null;
        }

        final long startTime = SystemClock.uptimeMillis();

        // The cache is read again only when the stored update time differs from the one last
        // loaded. regexUpdateTime moves only after a non-empty parse, so a missing or broken file
        // is retried on the next call while the current rules stay in use.
        final long newExpressUpdateTime = PrefsUtil.getLong("express_regex_update_time", 0);
        if (newExpressUpdateTime != regexUpdateTime) {
            final File localCacheFile = new File(cacheFilePath(context));
            if (localCacheFile.exists()) {
                FileReader fileReader = null;
                try {
                    fileReader = new FileReader(localCacheFile);
                    ExpressAllRexBean loaded = jsonParser.fromJson(fileReader, ExpressAllRexBean.class);
                    if (loaded != null && loaded.size() > 0) {
                        Log.i("ExpressParser", "loadCache. findExpress use saved cache. size=" + loaded.size() + ", time=" + (SystemClock.uptimeMillis() - startTime));
                        regexUpdateTime = newExpressUpdateTime;
                        setRules(loaded);
                    }
                } catch (Exception e) {
                    Log.e("ExpressParser", "" + e.getMessage());
                } finally {
                    try {
                        if (fileReader != null) fileReader.close();
                    } catch (IOException e) {
                        Log.e("ExpressParser", "" + e.getMessage());
                    }
                }
            }
        }

        // Fall back to the rules bundled with the app
        if (rules == null) {
            // Runs while rules is still null. A loaded list trimmed to empty is non-null, so it
            // skips this fallback, and the size check below then returns null.
            String jsonConfig = RawResourceUtil.readText(context, R.raw.express_regex);
            if (jsonConfig.length() > 10) {
                ExpressAllRexBean loaded = jsonParser.fromJson(jsonConfig, ExpressAllRexBean.class);
                if (loaded != null && loaded.size() > 0) {
                    Log.e("ExpressParser", "loadCache. findExpress use native assert. size=" + loaded.size() + ", time=" + (SystemClock.uptimeMillis() - startTime));
                    setRules(loaded);
                }
            }
        }
        if (rules == null || rules.size() <= 0) return null;

        final char[] textChars = text.toCharArray();
        final long matchStartTime = SystemClock.uptimeMillis();
        List<ExpressResult> results = new ArrayList<>();
        // patternMap lives only for this call, so duplicate expressions are detected only among
        // rules compiled during the same call.
        Map<String, Pattern> patternMap = null;
        int regCount = 0;

        for (ExpressRexBean rx : rules) {
            if (rx == null || rx.reg_mail_no == null || rx.reg_mail_no.length() <= 0) continue;
            // Compilation happens once per rule bean. regPattern stays set afterwards even when
            // some slots are null, so failed or skipped expressions are not retried until setRules
            // installs new beans.
            if (rx.regPattern == null) {
                String regStr = rx.reg_mail_no;
                // Strips one leading ^ and one trailing $ so that the split below sees only inner
                // separators. For example, "^A$|^B$" becomes "A$|^B", which splits into A and B.
                boolean hasBegin = regStr.startsWith("^");
                int subStart = hasBegin ? 1 : 0;
                int subEnd = regStr.endsWith("$") ? regStr.length() - 1 : regStr.length();
                if (hasBegin || subEnd != regStr.length()) {
                    regStr = regStr.substring(subStart, subEnd);
                }

                List<String> parts = splitByDelimiter(regStr, "$|^");
                rx.regPattern = new Pattern[parts.size()];

                if (patternMap == null) patternMap = new HashMap<>(128);
                for (int i = 0; i < parts.size(); i++) {
                    String part = parts.get(i);
                    // An expression already taken by an earlier rule is left out of this rule
                    Pattern pattern = patternMap.get(part);
                    if (pattern == null) {
                        try {
                            // Wrapping the part in a group makes group 1 span the whole
                            // alternative, which the matching loop reads. A part that fails to
                            // compile leaves its slot null.
                            pattern = Pattern.compile("(" + part + ")");
                            patternMap.put(part, pattern);
                            rx.regPattern[i] = pattern;
                        } catch (Exception e) {
                            Log.e("ExpressParser", "Pattern.compile error: " + e.getMessage());
                        }
                    }
                }
            }

            if (rx.regPattern != null) {
                for (Pattern pattern : rx.regPattern) {
                    if (pattern == null) continue;
                    regCount++;

                    Matcher matcher = pattern.matcher(text);
                    // Only the first match of each pattern is taken, so a rule contributes at most
                    // one result per alternative.
                    if (!matcher.find() || matcher.groupCount() <= 0) continue;

                    int start = matcher.start(1);
                    int end = matcher.end(1);
                    // Extend the match over directly following digits
                    while (end < textChars.length && textChars[end] >= '0' && textChars[end] <= '9') {
                        end++;
                    }
                    // With pattern (AB\d{4}) and text "AB123456", group 1 ends after AB1234, and
                    // the digit loop extends the result to AB123456.
                    results.add(new ExpressResult(text.substring(start, end), rx.code, rx.id, rx.name));
                }
            }
        }

        // Keeps the longest number. Because the comparison is strict, the earliest result in rule
        // order wins among equal lengths. With no results, null is returned.
        int maxLength = 0;
        ExpressResult maxResult = null;
        for (ExpressResult item : results) {
            if (item.expressNo == null) continue;
            if (item.expressNo.length() > maxLength) {
                maxLength = item.expressNo.length();
                maxResult = item;
            }
        }

        Log.i("ExpressParser", "findExpress parse, textCount=" + text.length() + ", regCount=" + regCount
                + ", matchSize=" + results.size() + ", bestResult=" + maxResult + ", time=" + (SystemClock.uptimeMillis() - matchStartTime));
        return maxResult;
    }

    /**
     * Cache file in the app-private saved_files directory. This class only reads it.
     */
    private static String cacheFilePath(Context context) {
        return context.getDir("saved_files", Context.MODE_PRIVATE).getAbsoluteFile() + "/" + "express_regex";
    }

    /**
     * rules is the trimmed list in use. regexUpdateTime is the update time of the cache last
     * loaded, and stays 0 until a cache load succeeds.
     */
    private static List<ExpressRexBean> rules;
    private static long regexUpdateTime;
    /**
     * Starts at -1, so the first preMatch call compiles its patterns unless the stored time is
     * itself -1.
     */
    private static long baseConfigUpdateTime = -1;
    private static Pattern preValidPattern, blackPattern;
    private static Pattern webUrlPattern;

    /**
     * Returns false when the text lacks the pre-valid pattern, hits the blacklist pattern, or as a
     * whole matches the web URL pattern. The first two patterns are compiled again only when
     * base_config_update_time changes.
     */
    private static boolean preMatch(String text) {
        long newConfigUpdateTime = PrefsUtil.getLong("base_config_update_time", 0);
        boolean configChanged = baseConfigUpdateTime != newConfigUpdateTime;
        baseConfigUpdateTime = newConfigUpdateTime;

        if (configChanged) {
            // With find(), the default needs a run of at least eight digits anywhere in the text.
            String regexString = PrefsUtil.getString("regex_express_pre_valid", "\\d{8,30}");
            preValidPattern = Pattern.compile(regexString);

            regexString = PrefsUtil.getString("regex_express_black", null);
            if(regexString != null && regexString.length() > 0) {
                blackPattern= Pattern.compile(regexString);
            }
        }

        if (preValidPattern != null && !preValidPattern.matcher(text).find()) {
            Log.i("ExpressParser", "preMatched pre not valid");
            return false;
        }
        if (blackPattern != null && blackPattern.matcher(text).find()) {
            Log.i("ExpressParser", "preMatched match black regex");
            return false;
        }
        if (webUrlPattern == null) {
            try {
                // Patterns.AUTOLINK_WEB_URL is read by reflection and cached. After a failure the
                // empty pattern is cached instead, so the lookup is not tried again.
                webUrlPattern = (Pattern) Reflect.forClass(Patterns.class).getField("AUTOLINK_WEB_URL").get(null);
            } catch (Exception e) {
                Log.e("ExpressParser", "Reflect Patterns.AUTOLINK_WEB_URL failed", e);
                webUrlPattern = emptyPattern;
            }
        }

        long startTime = SystemClock.uptimeMillis(), cost;
        // matches() needs the whole text to be a URL. Text that merely contains a URL passes this
        // gate.
        if (webUrlPattern != null && webUrlPattern.matcher(text).matches()) {
            try {
                cost = SystemClock.uptimeMillis() - startTime;
                Log.i("ExpressParser", "preMatched match web url regex. cost=" + cost);
                return false;
            } catch (Exception e) {
                Log.w("ExpressParser", "" + e.getMessage());
            }
        } else {
            cost = SystemClock.uptimeMillis() - startTime;
            Log.i("ExpressParser", "preMatched not web url. cost=" + cost);
        }
        return true;
    }

    /**
     * Removes null beans, and beans with an empty reg_mail_no, from the given list in place. It
     * walks backwards so that removals do not shift entries it has not yet visited. A list trimmed
     * to empty is still stored, and findExpress then returns null.
     */
    private static void setRules(List<ExpressRexBean> rules) {
        if (rules != null && rules.size() > 0) {
            int count = rules.size();
            for (int i = count - 1; i > -1; i--) {
                ExpressRexBean bean = rules.get(i);
                if (bean != null) {
                    String regMailNo = bean.reg_mail_no;
                    if (regMailNo != null && regMailNo.length() > 0) {
                        continue;
                    }
                }
                rules.remove(i);
            }
            Log.i("ExpressParser", "setRules origin.size=" + count + ", trim.size=" + rules.size());
        }
        ExpressParser.rules = rules;
    }

    // Splits text on every literal occurrence of delimiter
    private static List<String> splitByDelimiter(String text, String delimiter) {
        List<String> parts = new ArrayList<>();
        if (text == null || text.length() == 0) {
            return parts;
        }
        if (delimiter == null || delimiter.length() == 0) {
            parts.add(text);
            return parts;
        }
        // Uses indexOf, so the delimiter is literal text and not a regex. Leading, adjacent or
        // trailing delimiters produce empty parts: "A$|^" gives A and an empty string.
        int i = 0;
        int delimiterLength = delimiter.length();
        while (true) {
            int j = text.indexOf(delimiter, i);
            if (j == i) {
                parts.add("");
            } else if (j == -1) {
                parts.add(text.substring(i));
                break;
            } else {
                parts.add(text.substring(i, j));
            }
            i = j + delimiterLength;
        }
        return parts;
    }
}
