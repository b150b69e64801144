/*
 * Shows a just-installed app as its circular icon and opens it on a click. onBind takes the
 * AppSuggestion from info.data and reports the exposure. createView and handleClick then read that
 * item, so both need a bind to have happened first. A click is reported to AnalyticsTracker only
 * after the launch intent was started.
 */
package com.meizu.flyme.policy.sdk;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.meizu.suggestion.R;
import com.meizu.suggestion.SuggestionHolder;
import com.meizu.suggestion.util.ImageUtil;

/**
 * An app just installed; a click opens it.
 */
public class AppInstallHolder extends SuggestionHolder {
    /**
     * Set only in onBind, and null until the first bind, yet createView, handleClick and
     * getDescription all dereference it.
     */
    private AppSuggestion item;

    @NonNull
    @Override
    protected View createView(ViewGroup parent) {
        View view = layoutInflater.inflate(R.layout.holder_icon, parent, false);
        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        int iconSize = context.getResources().getDimensionPixelSize(R.dimen.float_ball_width);
        ImageUtil.displayCircleImage(icon, UriDrawableLoader.buildAppIconUri(item.packageName), iconSize, iconSize);
        return view;
    }

    @Override
    protected void handleClick() {
        // Null when the package has no launchable activity; then nothing starts and no click is
        // reported.
        Intent launch = AppUtil.makeLaunchIntent(context, item.packageName);
        if (launch == null) {
            Log.w("AppInstallHolder", "no launch intent: " + item.packageName);
            return;
        }
        context.startActivity(launch);
        AnalyticsTracker.reportClickSmartBall(getHolderName(), getPackageName(), item.packageName, null, null);
    }

    @Override
    protected void onBind() {
        super.onBind();
        item = (AppSuggestion) info.data;
        AnalyticsTracker.reportSmartBallExpose(getHolderName(), getPackageName(), item.packageName, null, null);
    }

    @NonNull
    @Override
    protected CharSequence getDescription() {
        // Falls back to the package name when the app had no label.
        return "打开新安装的" + (item.label != null ? item.label : item.packageName);
    }
}
