/*
 * Decides whether an intent may start in a small window and, if so, marks it for that mode.
 * getWindowModeOptions first checks the on/off switch. isSupportWindowMode then consults the
 * FeaturePolicy allow and block lists and the resolved activity's resizeMode. Last,
 * applyWindowMode either flags the intent itself through reflection or returns a Bundle of start
 * options, depending on the Android version.
 */
package com.meizu.flyme.policy.sdk;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.WorkerThread;

import java.lang.reflect.Method;
import java.util.List;

public class SmallWindowHelper {
    /**
     * Cached reflective handle to Intent.setWindowMode, looked up on first use before Android P.
     */
    private static Method setWindowModeMethod;

    private static boolean isSupportWindowMode(Context context, Intent intent) {
        if (intent == null)
            return false;

        Log.i("SmallWindowMode", "checkSupportWindowMode for: " + intent);
        String pkg = intent.getPackage();
        // For the intent's own package the allow list wins over the block list; a null package is
        // still passed to both queries.
        if (isInWhiteList(context, pkg)) {
            Log.i("SmallWindowMode", "checkSupportWindowMode inWhiteList: " + pkg);
            return true;
        }

        if (isInBlackList(context, pkg)) {
            Log.i("SmallWindowMode", "checkSupportWindowMode inBlackList: " + pkg);
            return false;
        }

        try {
            PackageManager packageManager = context.getPackageManager();
            // Only the first resolved activity is examined, even when several match.
            List<ResolveInfo> infoList = packageManager.queryIntentActivities(intent, 0);
            if (infoList != null && infoList.size() > 0) {
                ActivityInfo activityInfo = infoList.get(0).activityInfo;
                // resizeMode is read by reflection through Reflect; a missing field or a failed
                // cast falls into the catch below and yields false.
                int resizeMode = (Integer) Reflect.forInstance(activityInfo).getField("resizeMode").get(activityInfo);
                Log.i("SmallWindowMode", "resizeMode = " + resizeMode +
                        ", pkg=" + activityInfo.packageName + ", act=" + activityInfo.name);

                // When the resolving activity belongs to another package, that package is checked
                // against the block list first, so a block there overrides an allow.
                if (activityInfo.packageName != null && !activityInfo.packageName.equals(pkg)) {
                    if (isInBlackList(context, activityInfo.packageName)) {
                        Log.i("SmallWindowMode", "checkSupportWindowMode 2 inBlackList: " + activityInfo.packageName);
                        return false;
                    }
                    if (isInWhiteList(context, activityInfo.packageName)) {
                        Log.i("SmallWindowMode", "checkSupportWindowMode 2 inWhiteList: " + activityInfo.packageName);
                        return true;
                    }
                }

                // activity可调整大小时才支持小窗模式
                return resizeMode != 0;
            }
        } catch (Exception e) {
            Log.e("SmallWindowMode", "checkSupportWindowMode", e);
        }
        return false;
    }

    /*
     * 小窗屏蔽名单
     * */
    private static boolean isInBlackList(Context context, String key) {
        // Any nonzero result from FeaturePolicy.query with flag 4 counts as listed.
        return FeaturePolicy.query(context, key, 4) != 0;
    }

    /*
     * 小窗白名单
     * */
    private static boolean isInWhiteList(Context context, String key) {
        // Any nonzero result from FeaturePolicy.query with flag 2 counts as listed.
        return FeaturePolicy.query(context, key, 2) != 0;
    }

    /*
     * 系统开关状态
     * */
    public static boolean isSmallWindowModeEnabled(Application context) {
        // getPackageVersionCode returns -1 when this package is absent, which sends the check to
        // the stored preference.
        int versionCode = AppUtil.getPackageVersionCode(context, "com.flyme.systemuitools");
        if (versionCode >= 9000001) {
            // At or above 9000001 the system setting decides and counts as enabled when unset;
            // below that the local preference decides, which also defaults to enabled.
            return Settings.System.getInt(context.getContentResolver(), "window_mode_aicy_suggest", 1) != 0;
        } else {
            return PrefsUtil.getBoolean("small_window_mode", true);
        }
    }

    private static Bundle applyWindowMode(Intent intent) {
        Bundle bundle = null;
        int osLevel = Build.VERSION.SDK_INT;
        // Before Android P the intent itself is changed and null is returned, so a null result
        // from getWindowModeOptions does not always mean the mode was skipped.
        if (osLevel < Build.VERSION_CODES.P) {
            try {
                Log.i("SmallWindowMode", "setWindowMode to true");

                if (setWindowModeMethod == null) {
                    setWindowModeMethod = Intent.class.
                            getMethod("setWindowMode", Boolean.TYPE);
                }

                // A reflection failure is only logged at debug level and leaves the intent
                // unchanged.
                setWindowModeMethod.invoke(intent, Boolean.TRUE);
            } catch (Exception e) {
                Log.d("SmallWindowMode", "setWindowMode", e);
            }
        } else {
            Log.i("SmallWindowMode", "setWindowMode to true for android p");
            bundle = new Bundle();
            // From Android P the request is carried only in this returned Bundle, and the intent
            // is left unchanged.
            bundle.putBoolean("start_windowmode", true);
        }
        return bundle;
    }

    @WorkerThread
    public static Bundle getWindowModeOptions( Context context,  Intent intent) {
        if (intent == null)
            return null;

        // The application context must be an Application, or this cast throws ClassCastException.
        if (!isSmallWindowModeEnabled((Application) context.getApplicationContext())) {
            Log.i("SmallWindowMode", "small_window_mode is disable");
            return null;
        }

        if (isSupportWindowMode(context, intent)) {
            return applyWindowMode(intent);
        }

        return null;
    }
}
