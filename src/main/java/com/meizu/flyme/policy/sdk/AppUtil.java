/*
 * Wraps PackageManager lookups in small static helpers that find app labels, installers, version
 * codes and the activity that handles an intent, and that build launch, view and browser intents.
 * Most lookups catch any exception, log it and return null, false or -1 instead of throwing, so
 * callers must check those results. The caller's own version name and code are read once and
 * cached in static fields shared by getVersionCode and getVersionName.
 */
package com.meizu.flyme.policy.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;

public class AppUtil {
    /**
     * Cached together with versionCode by loadVersionInfo, and filled only once a load succeeds.
     */
    private static String versionName;
    private static int versionCode;

    /**
     * Returns null when the package cannot be found, because the lookup exception is caught and
     * logged.
     */
    public static String getAppName(Context context, String pkgName) {
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = pm.getApplicationInfo(pkgName, 0);
            return String.valueOf(applicationInfo.loadLabel(pm));
        } catch (Exception e) {
            Log.e("AppUtil", "getAppName error: " + e.getMessage());
            return null;
        }
    }

    public static boolean isIntentAvailable(Context context, Intent intent) {
        if (intent == null)
            return false;

        try {
            PackageManager pm = context.getPackageManager();
            // With no flags, resolveActivity returns the best matching activity or null, so a
            // non-null result means some activity can handle the intent.
            ResolveInfo resolveInfo =
                    pm.resolveActivity(intent, 0);
            return resolveInfo != null;
        } catch (Exception e) {
            Log.e("AppUtil", "isIntentAvailable error: " + e.getMessage());
        }
        return false;
    }

    public static String getInstallerPackageName(Context context, String pkgName) {
        try {
            PackageManager pm = context.getPackageManager();
            return pm.getInstallerPackageName(pkgName);
        } catch (Exception e) {
            Log.e("AppUtil", "getInstallerPackage error: " + e.getMessage());
        }

        return null;
    }

    /**
     * Returns the package of the activity that would handle the intent, or null when nothing
     * resolves or the lookup fails.
     */
    public static String getIntentAvailablePackage(Context context, Intent intent) {
        if (intent == null)
            return null;

        String pkgName = null;
        try {
            PackageManager pm = context.getPackageManager();
            ResolveInfo resolveInfo =
                    pm.resolveActivity(intent, 0);
            if (resolveInfo != null && resolveInfo.activityInfo != null) {
                pkgName = resolveInfo.activityInfo.packageName;
            }
        } catch (Exception e) {
            Log.e("AppUtil", "getIntentAvailablePkg error: " + e.getMessage());
        }
        return pkgName;
    }

    public static int getVersionCode(Context context) {
        // A non-positive code means not loaded yet; if loading fails the code stays 0, so every
        // later call retries the lookup.
        if (versionCode <= 0) {
            loadVersionInfo(context);
        }
        return versionCode;
    }

    public static String getVersionName(Context context) {
        // Tests versionCode rather than versionName, so both getters share one load and a null
        // version name alone does not cause a reload.
        if (versionCode <= 0) {
            loadVersionInfo(context);
        }
        return versionName;
    }

    public static int getPackageVersionCode(Context context, String pkgName) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(pkgName, 0);
            return packageInfo.versionCode;
        } catch (Exception e) {
            Log.d("AppUtil", "package is not installed: " + pkgName);
        }

        // Returns -1 for a package that is not installed; isPackageInstalled and SmallWindowHelper
        // rely on this negative value.
        return -1;
    }

    private static void loadVersionInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            Log.e("AppUtil", "" + e.getMessage());
        }
    }

    public static boolean isPackageInstalled(Context context, String pkgName) {
        // A package that reports versionCode 0 also counts as not installed here, because only
        // values above zero pass.
        return getPackageVersionCode(context, pkgName) > 0;
    }

    public static Intent makeViewIntent(Context context, String pkgName, boolean allType, String url) {
        PackageManager packageManager = context.getPackageManager();
        // The launch intent is used only to check that the package is installed and launchable; a
        // null lookup makes the whole method return null.
        if (packageManager.getLaunchIntentForPackage(pkgName) == null) {
            return null;
        }

        Intent intent = new Intent("android.intent.action.VIEW");
        intent.putExtra("isOpenAllSelect", true);
        intent.setPackage(pkgName);
        if (allType) {
            // With allType the URL is paired with a wildcard MIME type; setDataAndType is needed
            // because setData alone clears any type.
            intent.setDataAndType(Uri.parse(url), "*/*");
        } else {
            intent.setData(Uri.parse(url));
        }

        // NEW_TASK lets the intent be started from a non-activity context; CLEAR_TOP closes the
        // activities above an existing instance of the target in its task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @NonNull
    public static Intent makeBrowserIntent(Uri uri) {
        Intent intent = new Intent();
        // Targets one fixed browser component by class name, so starting the intent fails if that
        // component is absent; isIntentAvailable can check this first.
        intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        intent.
                setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("open_type", "url");
        intent.putExtra("disable_splash_ad", true);
        return intent;
    }

    public static Intent makeLaunchIntent(Context context, String pkgName) {
        Intent launchIntent = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            // getLaunchIntentForPackage gives null when the package has no launcher entry, and
            // that null is returned unchanged.
            launchIntent = packageManager.getLaunchIntentForPackage(pkgName);
            if (launchIntent != null) {
                // setFlags replaces any flags the launch intent already carried with NEW_TASK
                // alone.
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                launchIntent.putExtra("disable_splash_ad", true);
            }
        } catch (Exception e) {
            Log.w("AppUtil", "makeLaunchIntent: " + e.getMessage());
        }

        return launchIntent;
    }
}
