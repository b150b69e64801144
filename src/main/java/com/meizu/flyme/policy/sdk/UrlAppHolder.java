/*
 * A suggestion holder that shows a circular app icon and, on click, opens a launch request either
 * by its stored intent or by package name. onBind must run before createView and handleClick,
 * because it sets the item both rely on. Each view creation reports an exposure, and each launch
 * that does not throw reports a click.
 */
package com.meizu.flyme.policy.sdk;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.meizu.suggestion.R;
import com.meizu.suggestion.SuggestionHolder;
import com.meizu.suggestion.util.ImageUtil;

public class UrlAppHolder extends SuggestionHolder {
    /**
     * Stays null until onBind casts info.data into it.
     */
    protected LaunchRequest item;

    @NonNull
    @Override
    protected CharSequence getDescription() {
        // Builds the text "open with <appName>" from the bound item.
        return "用" + item.appName + "打开";
    }

    @NonNull
    @Override
    protected View createView(final ViewGroup parent) {
        final View view = layoutInflater.inflate(R.layout.holder_icon, parent, false);
        final ImageView icon = (ImageView) view.findViewById(R.id.icon);
        final int iconSize = context.getResources().getDimensionPixelSize(R.dimen.float_ball_width);
        ImageUtil.displayCircleImage(icon, UriDrawableLoader.buildAppIconUri(item.packageName),
                iconSize, iconSize);

        // Fires on every call to createView, so re-creating the view reports another exposure.
        AnalyticsTracker.reportSmartBallExpose(getHolderName(), getPackageName(), item.packageName, item.url, null);

        return view;
    }

    @Override
    protected void handleClick() {
        try {
            // Type 1 launches the stored intent and reports its URI form, made with flags 0. Any
            // other type besides 2 does nothing.
            if (item.type == 1) {
                AppLauncher.startIntent(context, item.intent);
                AnalyticsTracker.reportClickSmartBall(getHolderName(), getPackageName(), item.packageName, item.intent.toUri(0), null);
            } else if (item.type == 2) {
                // An empty package name skips both the launch and the click report.
                if (!TextUtils.isEmpty(item.packageName)) {
                    AppLauncher.openApp(context, item.packageName, item.allType, item.url);
                    AnalyticsTracker.reportClickSmartBall(getHolderName(), getPackageName(), item.packageName, item.url, null);
                }
            }
        } catch (final Exception e) {
            // An exception from a launch skips the click report that follows it, and it is only
            // logged.
            Log.e("UrlAppHolder", "" + e.getMessage());
        }
    }

    @Override
    protected void onBind() {
        super.onBind();
        item = (LaunchRequest) info.data;
    }
}
