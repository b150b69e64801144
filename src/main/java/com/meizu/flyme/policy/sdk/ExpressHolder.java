/*
 * Shows a found tracking number on the ball and reports each showing and each tap to
 * AnalyticsTracker. onBind must run before getDescription and handleClick, since both read the
 * bean it sets from info.data.
 */
package com.meizu.flyme.policy.sdk;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.meizu.suggestion.R;
import com.meizu.suggestion.SuggestionHolder;
import com.meizu.suggestion.bean.ExpressInfoBean;

/**
 * A tracking number from ExpressTrigger: a tap opens its tracking page.
 */
public class ExpressHolder extends SuggestionHolder {
    private ExpressInfoBean item;

    @NonNull
    @Override
    protected CharSequence getDescription() {
        // The carrier name gets 快递 only when it does not already end with it, so a name A快递 gives
        // 查询A快递, a space and the number.
        return "查询" + item.name + (item.name != null && item.name.endsWith("快递") ? " " : "快递 ") + item.nu;
    }

    @NonNull
    @Override
    protected View createView(ViewGroup parent) {
        View view = layoutInflater.inflate(R.layout.holder_icon, parent, false);
        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        icon.setImageResource(R.drawable.ic_setting_express);
        return view;
    }

    @Override
    protected void handleClick() {
        try {
            AppLauncher.startIntent(context, new Intent(Intent.ACTION_VIEW, Uri.parse(item.url)));
            AnalyticsTracker.reportClickSmartBall(getHolderName(), getPackageName(), null, item.url, null);
        } catch (Exception e) {
            Log.e("ExpressHolder", "" + e.getMessage());
        }
    }

    @Override
    protected void onBind() {
        super.onBind();
        item = (ExpressInfoBean) info.data;
        AnalyticsTracker.reportSmartBallExpose(getHolderName(), getPackageName(), null, item.url, null);
    }
}
