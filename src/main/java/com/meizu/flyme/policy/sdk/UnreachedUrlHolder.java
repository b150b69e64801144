package com.meizu.flyme.policy.sdk;

import android.net.Uri;
import android.util.Log;

/**
 * A link an app could not open, from UnreachedUrlTrigger: types 1 and 2 as UrlAppHolder, type 3
 * opens the URL in the browser.
 */
public class UnreachedUrlHolder extends UrlAppHolder {

    @Override
    protected void handleClick() {
        if (item.type != 3) {
            super.handleClick();
            return;
        }
        try {
            AppLauncher.startIntent(context, AppUtil.makeBrowserIntent(Uri.parse(item.url)));
            AnalyticsTracker.reportClickSmartBall(getHolderName(), getPackageName(), item.packageName, item.url, null);
        } catch (Exception e) {
            Log.e("UnreachedUrlHolder", "" + e.getMessage());
        }
    }
}
