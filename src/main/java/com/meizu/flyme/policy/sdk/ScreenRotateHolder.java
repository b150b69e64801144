/*
 * Shows the system's rotation proposal as an icon item and passes a click back to that proposal.
 * onBind takes the RotateEvent from the bound info's data and reports an exposure. handleClick
 * sends that event's clickAction and then reports the click, so it needs onBind to have set event
 * first.
 */
package com.meizu.flyme.policy.sdk;

import android.app.PendingIntent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.meizu.suggestion.R;
import com.meizu.suggestion.SuggestionHolder;

/**
 * The system's rotation proposal; a click sends its click action, which rotates the screen.
 */
public class ScreenRotateHolder extends SuggestionHolder {
    private RotateEvent event;

    @NonNull
    @Override
    protected View createView(ViewGroup parent) {
        View view = layoutInflater.inflate(R.layout.holder_icon, parent, false);
        ((ImageView) view.findViewById(R.id.icon)).setImageResource(R.drawable.ic_setting_rotate);
        return view;
    }

    @Override
    protected void handleClick() {
        try {
            // If the PendingIntent was cancelled, send throws before the report line runs, so only
            // clicks that were delivered get counted.
            event.clickAction.send();
            AnalyticsTracker.reportClickSmartBall(getHolderName(), getPackageName(), null, null, null);
        } catch (PendingIntent.CanceledException e) {
            Log.e("ScreenRotateHolder", "" + e.getMessage());
        }
    }

    @Override
    protected void onBind() {
        super.onBind();
        event = (RotateEvent) info.data;
        AnalyticsTracker.reportSmartBallExpose(getHolderName(), getPackageName(), null, null, null);
    }

    @NonNull
    @Override
    protected CharSequence getDescription() {
        return "旋转屏幕";
    }
}
