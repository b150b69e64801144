package com.meizu.flyme.policy.sdk;

import android.content.Context;

/** Keeps the price-comparison product rules in PrefsUtil "product_rules" (JSON). */
public class ProductRuleUpdater {
    private static final JsonRuleUpdater updater = new JsonRuleUpdater("product_rules", "ProductRuleUpdater");

    public static void update(Context context, boolean force) {
        updater.update(force);
    }
}
