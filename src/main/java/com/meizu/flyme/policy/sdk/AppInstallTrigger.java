/*
 * Watches package changes (event 128, whose data is a PackageChangeEvent) and offers a newly
 * installed, launchable app through show for 10000 ms. packageName keeps the app on offer only
 * when show accepted it, so a later removal of that same package dismisses the offer and other
 * removals are ignored. Any state other than 1 forgets it.
 */
package com.meizu.flyme.policy.sdk;

import android.content.Context;

import com.meizu.suggestion.BaseTrigger;

/**
 * Offers to open an app just installed (an update is not an install); its removal takes the offer
 * away.
 */
public class AppInstallTrigger extends BaseTrigger {

    private String packageName;

    @Override
    public void onCreate() {
        registerEvents(128, null);
    }

    @Override
    public void onStateChange(int state) {
        if (state != 1) {
            packageName = null;
        }
    }

    @Override
    public void onEvent(int event, Object data) {
        if (event != 128) {
            return;
        }
        PackageChangeEvent change = (PackageChangeEvent) data;
        // Updates (replacing) and events without a package are dropped before anything is
        // reported.
        if (change.packageName == null || change.replacing) {
            return;
        }
        Context context = getContext();
        if (change.added) {
            String appName = AppUtil.getAppName(context, change.packageName);
            String source = AppUtil.getInstallerPackageName(context, change.packageName);
            // The install source is reported for every new install, even one that is never
            // offered.
            AnalyticsTracker.reportAppInstallSource(change.packageName, appName, source);
            // Only an app that can be launched is offered.
            if (AppUtil.makeLaunchIntent(context, change.packageName) != null
                    && show(new AppSuggestion(change.packageName, appName, null), 10000L)) {
                packageName = change.packageName;
            }
        } else if (change.packageName.equals(packageName)) {
            dismiss();
        }
    }

    @Override
    public String toString() {
        return "AppInstallTrigger";
    }
}
