/*
 * Ball shown after a face kept the screen bright: each bind reports an exposure, and a tap opens
 * the system display settings and reports the click to AnalyticsTracker.
 */
package com.meizu.flyme.policy.sdk;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.meizu.suggestion.R;
import com.meizu.suggestion.SuggestionHolder;

/**
 * Says that the user's look kept the screen bright; a click opens the display settings, where
 * adaptive keep-bright is switched.
 */
public class FaceSettingsHolder extends SuggestionHolder {

    @NonNull
    @Override
    protected View createView(ViewGroup parent) {
        View view = layoutInflater.inflate(R.layout.holder_icon, parent, false);
        ((ImageView) view.findViewById(R.id.icon)).setImageResource(R.drawable.ic_face_settings);
        return view;
    }

    @Override
    protected void handleClick() {
        // NEW_TASK lets the start work when the holder's context is not an activity.
        context.startActivity(new Intent(Settings.ACTION_DISPLAY_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        AnalyticsTracker.reportClickSmartBall(getHolderName(), getPackageName(), null, null, null);
    }

    @Override
    protected void onBind() {
        super.onBind();
        // Sent on every bind, so a ball that is bound again counts as a new exposure.
        AnalyticsTracker.reportSmartBallExpose(getHolderName(), getPackageName(), null, null, null);
    }

    @NonNull
    @Override
    protected CharSequence getDescription() {
        return "注视屏幕，已保持亮屏";
    }
}
