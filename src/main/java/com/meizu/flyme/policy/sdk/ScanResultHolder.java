package com.meizu.flyme.policy.sdk;

import android.util.Log;

import androidx.annotation.NonNull;

/**
 * A scan's LaunchRequest from ScanResultTrigger: type 1 starts its intent (an Alipay pay code),
 * type 4 starts the app (the camera).
 */
public class ScanResultHolder extends UrlAppHolder {

    @NonNull
    @Override
    protected CharSequence getDescription() {
        return item.type == 4 ? "打开" + item.appName : super.getDescription();
    }

    @Override
    protected void handleClick() {
        if (item.type != 4) {
            super.handleClick();
            return;
        }
        try {
            AppLauncher.openApp(context, item.packageName, false, null);
            AnalyticsTracker.reportClickSmartBall(getHolderName(), getPackageName(), item.packageName, null, null);
        } catch (Exception e) {
            Log.e("ScanResultHolder", "" + e.getMessage());
        }
    }
}
