package com.meizu.flyme.policy.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meizu.suggestion.R;
import com.meizu.suggestion.bean.BaseConfigBean;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Loads the app's config into the preferences, and the rule lists of the rule classes, each from
 * what an update stored, else from its bundled raw resource.
 */
public class ConfigInitializer {
    private static final String TAG = "ConfigInitializer";

    /** Until a config has been downloaded ("base_config_update_time" set), the bundled one applies. */
    public static void init(Context context) {
        if (PrefsUtil.getLong("base_config_update_time", 0L) == 0L) {
            applyConfig(readRules(context, "base_config", R.raw.base_config, BaseConfigBean.class));
        }
    }

    /**
     * Stores each raw value as the type its readers ask for ("true"/"false" as boolean, a whole
     * number as long, else string) and each string set as a string set.
     */
    public static void applyConfig(BaseConfigBean config) {
        if (config == null) {
            return;
        }
        SharedPreferences.Editor editor = PrefsUtil.edit();
        if (config.raw_values != null) {
            for (Map.Entry<String, String> entry : config.raw_values.entrySet()) {
                String value = entry.getValue();
                if ("true".equals(value) || "false".equals(value)) {
                    editor.putBoolean(entry.getKey(), Boolean.parseBoolean(value));
                } else if (value != null && value.matches("-?\\d{1,18}")) {
                    editor.putLong(entry.getKey(), Long.parseLong(value));
                } else {
                    editor.putString(entry.getKey(), value);
                }
            }
        }
        if (config.string_sets != null) {
            for (Map.Entry<String, HashSet<String>> entry : config.string_sets.entrySet()) {
                editor.putStringSet(entry.getKey(), entry.getValue());
            }
        }
        editor.apply();
    }

    /**
     * The rules named name: the JSON an update keeps in the preference name (JsonRuleUpdater),
     * else the file saved_files/name, else the raw resource; null when none parses. A list of
     * {"config":{"beans":[...]}} wrappers, as the rule server sends them, is read as its beans.
     */
    static <T> T readRules(Context context, String name, int rawId, Type type) {
        String stored = PrefsUtil.getString(name, null);
        File saved = new File(context.getDir("saved_files", Context.MODE_PRIVATE), name);
        try (Reader reader = stored != null ? new StringReader(stored) : saved.exists() ? new FileReader(saved)
                : new StringReader(String.valueOf(RawResourceUtil.readText(context, rawId)))) {
            JsonElement json = JsonParser.parseReader(reader);
            if (json.isJsonArray()) {
                JsonArray beans = new JsonArray();
                for (JsonElement item : json.getAsJsonArray()) {
                    JsonObject config = item.isJsonObject() && item.getAsJsonObject().has("config")
                            ? item.getAsJsonObject().getAsJsonObject("config") : null;
                    if (config == null) {
                        beans.add(item);
                    } else if (config.has("beans")) {
                        beans.addAll(config.getAsJsonArray("beans"));
                    }
                }
                json = beans;
            }
            return JsonHolder.PARSER.fromJson(json, type);
        } catch (Exception e) {
            Log.e(TAG, "readRules " + name + ": " + e.getMessage());
            return null;
        }
    }

    /** A rule list read by readRules, read again whenever its update time preference changes. */
    static final class RuleList<T> {
        private final String name;
        private final int rawId;
        private final Type type;
        private final String timeKey;
        private List<T> rules;
        private long loadedTime;

        RuleList(String name, int rawId, Type listType) {
            this.name = name;
            this.rawId = rawId;
            this.type = listType;
            this.timeKey = name + "_update_time";
        }

        synchronized List<T> get(Context context) {
            long time = PrefsUtil.getLong(timeKey, 0L);
            if (rules == null || time != loadedTime) {
                List<T> read = readRules(context, name, rawId, type);
                rules = read != null ? read : new ArrayList<T>();
                loadedTime = time;
                Log.i(TAG, "loaded " + name + ": " + rules.size());
            }
            return rules;
        }
    }
}
