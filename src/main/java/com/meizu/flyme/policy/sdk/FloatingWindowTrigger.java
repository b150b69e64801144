/*
 * Watches activity changes (65536) and game mode (64), and keeps in component the activity whose
 * floating-window offer is shown. A new activity dismisses the old offer, and a new offer shows
 * for 5 seconds if the activity has an app name and SmallWindowHelper returns window options for
 * it.
 */
package com.meizu.flyme.policy.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.meizu.suggestion.BaseTrigger;
import com.meizu.suggestion.bean.ActivityEvent;

/**
 * Offers to put the app in front into a floating window, where SmallWindowHelper allows it (the
 * switch is on and the activity can be resized). The home screen is never offered.
 */
public class FloatingWindowTrigger extends BaseTrigger {

    private ComponentName component;

    @Override
    public void onCreate() {
        registerEvents(64 | 65536, null);
    }

    @Override
    public void onEvent(int event, Object data) {
        switch (event) {
            case 65536: {
                ComponentName current = ((ActivityEvent) data).component;
                // When the same activity comes again, the current offer, if there is one, stays as
                // it is.
                if (current.equals(component)) {
                    return;
                }
                if (isShowing()) {
                    dismiss();
                }
                // Cleared before the checks, so a skipped or refused offer never leaves the
                // previous activity recorded.
                component = null;
                if (isGameMode() || isHome(current.getPackageName())) {
                    return;
                }
                Context context = getContext();
                // The launch intent of the activity, for which SmallWindowHelper is asked for
                // window options.
                Intent intent = new Intent(Intent.ACTION_MAIN).setComponent(current).setPackage(current.getPackageName());
                String appName = AppUtil.getAppName(context, current.getPackageName());
                if (appName != null && SmallWindowHelper.getWindowModeOptions(context, intent) != null
                        && show(appName, 5000L)) {
                    // Recorded only when show took the offer.
                    component = current;
                }
                break;
            }
            case 64:
                if (Boolean.TRUE.equals(data)) {
                    if (isShowing()) {
                        dismiss();
                    }
                    // Clearing the record lets the same activity be offered again after game mode
                    // ends.
                    component = null;
                }
                break;
            default:
        }
    }

    private boolean isHome(String pkg) {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo info = getContext().getPackageManager().resolveActivity(home, 0);
        return info != null && info.activityInfo != null && pkg.equals(info.activityInfo.packageName);
    }

    @Override
    public String toString() {
        return "FloatingWindowTrigger";
    }
}
