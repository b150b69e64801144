/*
 * Suggestion holder that shows a flashlight icon with a fixed description. Tapping it turns the
 * flashlight off through FlashlightManager and reports the click, and each bind reports an
 * exposure to AnalyticsTracker.
 */
package com.meizu.flyme.policy.sdk;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.meizu.suggestion.R;
import com.meizu.suggestion.SuggestionHolder;

public class FlashlightHolder extends SuggestionHolder {

    @NonNull
    @Override
    protected View createView(ViewGroup parent) {
        View view = layoutInflater.inflate(R.layout.holder_icon, parent, false);
        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        icon.setImageResource(R.drawable.ic_flashlight_nor);
        return view;
    }

    @Override
    protected void handleClick() {
        // Any exception is logged and swallowed. If turnOff throws, the click report on the next
        // line is skipped.
        try {
            FlashlightManager.getInstance().turnOff();
            AnalyticsTracker.reportClickSmartBall(getHolderName(), getPackageName(), null, null, null);
        } catch (Exception e) {
            Log.e("LightHolder", "" + e.getMessage());
        }
    }

    @Override
    protected void onBind() {
        super.onBind();
        // The exposure is reported after the base class finishes binding.
        AnalyticsTracker.reportSmartBallExpose(getHolderName(), getPackageName(), null, null, null);
    }

    @NonNull
    @Override
    protected CharSequence getDescription() {
        return "关闭手电筒";
    }
}
