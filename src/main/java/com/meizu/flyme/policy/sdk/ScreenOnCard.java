/*
 * Shows a suggestion card with the screen-on icon. Clicking it asks ScreenOnWakeLock and
 * ScreenLockHelper to keep the screen on and then reports the click, while binding reports an
 * exposure.
 */
package com.meizu.flyme.policy.sdk;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.meizu.suggestion.R;
import com.meizu.suggestion.SuggestionHolder;

public class ScreenOnCard extends SuggestionHolder {

    @NonNull
    @Override
    protected View createView(ViewGroup parent) {
        View rootView = layoutInflater.inflate(R.layout.holder_icon, parent, false);
        ((ImageView) rootView.findViewById(R.id.icon)).setImageResource(R.drawable.ic_setting_screen_on);
        return rootView;
    }

    @Override
    protected void handleClick() {
        // The calls run in order, so if either screen-on request throws, the click is not
        // reported; the exception is logged instead of propagating.
        try {
            ScreenOnWakeLock.requestScreenOn(context);
            ScreenLockHelper.onScreenOnRequested(context);
            AnalyticsTracker.reportClickSmartBall(getHolderName(), getPackageName(), null, null, null);
        } catch (Exception e) {
            Log.i("AicyHoldScreenOn", "", e);
        }
    }

    @Override
    protected void onBind() {
        AnalyticsTracker.reportSmartBallExpose(getHolderName(), getPackageName(), null, null, null);
    }

    @NonNull
    @Override
    protected CharSequence getDescription() {
        // Card text meaning "temporarily keep the screen on".
        return "临时开启屏幕常亮";
    }
}
