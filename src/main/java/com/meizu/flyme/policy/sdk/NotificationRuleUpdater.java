package com.meizu.flyme.policy.sdk;

import android.content.Context;

/** Keeps the notification rules in PrefsUtil "notification_rules" (JSON). */
public class NotificationRuleUpdater {
    private static final JsonRuleUpdater updater = new JsonRuleUpdater("notification_rules", "NotificationRuleUpdater");

    public static void update(Context context, boolean force) {
        updater.update(force);
    }
}
