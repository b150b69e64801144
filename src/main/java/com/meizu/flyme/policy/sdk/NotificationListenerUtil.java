/*
 * Turns this app's SuggestionNotificationService on or off as a notification listener. It toggles
 * the component's enabled state and calls NotificationManager.setNotificationListenerAccessGranted
 * through reflection. The reflected Method is cached in a static field once a lookup succeeds, and
 * the lookup is retried on later calls while it stays null. A static flag keeps the last requested
 * state for isNotificationServiceEnabled.
 */
package com.meizu.flyme.policy.sdk;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.meizu.suggestion.SuggestionNotificationService;

import java.lang.reflect.Method;

public class NotificationListenerUtil {
    /**
     * Cached reflection handle for setNotificationListenerAccessGranted. It stays null until a
     * lookup succeeds.
     */
    private static Method listenerMethod;
    private static boolean notificationServiceEnabled;

    public static void setNotificationServiceEnabled(Context context, boolean enable) {
        ComponentName cn = new ComponentName(context, SuggestionNotificationService.class);
        setListenerEnabled(context, cn, enable);
    }

    public static boolean isNotificationServiceEnabled() {
        return notificationServiceEnabled;
    }

    private static void setListenerEnabled(Context context, ComponentName cn, boolean enable) {
        Log.i("AS_NotificationListenerUtil", "enableVoiceNotificationService: " + enable);
        // Recorded before any step can fail, so isNotificationServiceEnabled reports the requested
        // state, not whether it took effect.
        notificationServiceEnabled = enable;
        if (listenerMethod == null) {
            try {
                Class managerClass = Class.forName(NotificationManager.class.getName());
                // Only a public method taking a ComponentName and a primitive boolean matches. If
                // none is found, the error is logged and the method stays null.
                listenerMethod = managerClass.getMethod("setNotificationListenerAccessGranted", ComponentName.class, Boolean.TYPE);
            } catch (Exception e) {
                Log.w("AS_NotificationListenerUtil", "Reflect error: " + e.toString());
            }
        }

        if (listenerMethod == null) {
            Log.w("AS_NotificationListenerUtil", "enableVoiceNotificationService. Reflect Method is null!");
        } else {
            // Fetches the manager by class through getSystemService(Class), an overload that
            // exists from API 23.
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);

            if (notificationManager == null) {
                Log.w("AS_NotificationListenerUtil", "enableVoiceNotificationService. notificationManager is null!");
            } else {
                try {
                    // The two steps run in mirrored order. Enabling turns the component on and
                    // then grants access, while disabling revokes access and then turns the
                    // component off. DONT_KILL_APP keeps the app's process running through the
                    // state change.
                    if (enable) {
                        context.getPackageManager().setComponentEnabledSetting(cn, PackageManager
                                .COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                        listenerMethod.invoke(notificationManager, new Object[]{cn, true});
                    } else {
                        listenerMethod.invoke(notificationManager, new Object[]{cn, false});
                        context.getPackageManager().setComponentEnabledSetting(cn,
                                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                                PackageManager.DONT_KILL_APP);
                    }
                } catch (Exception e) {
                    // Any failure here is logged only. notificationServiceEnabled keeps the
                    // requested value.
                    Log.w("AS_NotificationListenerUtil", "enableVoiceNotificationService error: " + e.toString());
                }

            }
        }
    }

}
