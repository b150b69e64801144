/*
 * Shows a price-comparison product found by ParityShoppingTrigger, using a fixed icon. onBind
 * takes the product from the bound info and reports an exposure with its web URL. A tap builds a
 * view intent, starts it through AppLauncher and then reports the click with the intent's data
 * string.
 */
package com.meizu.flyme.policy.sdk;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.meizu.suggestion.R;
import com.meizu.suggestion.SuggestionHolder;
import com.meizu.suggestion.bean.ParityShoppingBean;

/**
 * The product ParityShoppingTrigger found: a tap opens its deeplink when an app takes it, else its
 * web page.
 */
public class ParityShoppingHolder extends SuggestionHolder {
    private ParityShoppingBean.ValueDTO.ProductDTO item;

    @NonNull
    @Override
    protected CharSequence getDescription() {
        // Reads the product bound in onBind, so it needs onBind to have run first.
        return "比价：" + item.p_name;
    }

    @NonNull
    @Override
    protected View createView(ViewGroup parent) {
        View view = layoutInflater.inflate(R.layout.holder_icon, parent, false);
        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        icon.setImageResource(R.drawable.ic_setting_parity_shopping);
        return view;
    }

    @Override
    protected void handleClick() {
        try {
            // An empty deeplink gives a null intent, which the availability check below then
            // judges.
            Intent intent = TextUtils.isEmpty(item.deeplink) ? null
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(item.deeplink));
            // When the deeplink intent isn't available, the product's web URL is opened instead.
            if (!AppUtil.isIntentAvailable(context, intent)) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.url));
            }
            AppLauncher.startIntent(context, intent);
            AnalyticsTracker.reportClickSmartBall(getHolderName(), getPackageName(), null, intent.getDataString(), null);
        } catch (Exception e) {
            Log.e("ParityShoppingHolder", "" + e.getMessage());
        }
    }

    @Override
    protected void onBind() {
        super.onBind();
        // The cast expects info.data to be a ProductDTO.
        item = (ParityShoppingBean.ValueDTO.ProductDTO) info.data;
        AnalyticsTracker.reportSmartBallExpose(getHolderName(), getPackageName(), null, item.url, null);
    }
}
