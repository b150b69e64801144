/*
 * Process-wide singleton that listens for two scene broadcasts, keeps the latest charging and
 * high-power flags, and forwards each broadcast to registered listeners. The constructor registers
 * the receiver. onReceive updates a flag and then notifies every listener. addListener immediately
 * replays both current flags to the new listener.
 */
package com.meizu.flyme.policy.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

public class WatchEnvironmentReceiver {
    /**
     * 低功耗模式状态变化广播
     */
    private static final String ACTION_SCENE_LOW_POWER = "com.meizu.scene.low_power";

    /**
     * 充电状态变化广播
     */
    private static final String ACTION_SCENE_CHARGING = "com.meizu.scene.charging";

    private static final String TAG = "WatchEnvironmentReceiver";

    public static final String WATCH_CHANGE_CHARGING = "watch_change_charging";

    public static final String WATCH_CHANGE_HIGH_POWER = "watch_change_high_power";
    /**
     * Both flags start false and stay false until the matching broadcast arrives, so a listener
     * added before then is told false for each.
     */
    private boolean charging;
    private boolean highPower;
    private Context context;
    private List<Listener> listeners;

    private static WatchEnvironmentReceiver instance;

    public interface Listener {
        /**
         * state is the current value, not whether it differs from before; every broadcast
         * notifies.
         */
        void onWatchChanged(String type, boolean state);
    }

    public static WatchEnvironmentReceiver getInstance(Context context) {
        if (instance == null) {
            synchronized (WatchEnvironmentReceiver.class) {
                if (instance == null) {
                    instance = new WatchEnvironmentReceiver(context);
                }
            }
        }
        return instance;
    }

    WatchEnvironmentReceiver(Context context) {
        this.context = context;
        listeners = new ArrayList<>();
        SceneReceiver receiver = new SceneReceiver();
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception ignore) {
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_SCENE_LOW_POWER);
        filter.addAction(ACTION_SCENE_CHARGING);
        try {
            // If registration fails, the error is only logged and the instance still exists, so
            // the flags stay false and listeners hear only the replay from addListener.
            context.registerReceiver(receiver, filter);
        } catch (Exception e) {
            LogUtils.error(TAG, "Exception: " + e.toString() + " - Cause: " + e.getCause());
        }
    }

    private void notifyListener(Listener listener, String type, boolean state) {
        if (listener != null) listener.onWatchChanged(type, state);
    }

    private void notifyListeners(String type, boolean state) {
        // The loop walks the live list, so a listener must not add or remove listeners from inside
        // onWatchChanged, or the iterator throws.
        for (Listener listener : listeners) {
            notifyListener(listener, type, state);
        }
    }

    public void addListener(Listener listener) {
        if (listeners == null || listener == null) return;

        // Duplicates are not checked: a listener added twice is notified twice and needs two
        // removeListener calls.
        listeners.add(listener);
        notifyListener(listener, WATCH_CHANGE_CHARGING, charging);
        notifyListener(listener, WATCH_CHANGE_HIGH_POWER, highPower);
    }

    public void removeListener(Listener listener) {
        if (listeners != null) listeners.remove(listener);
    }

    private class SceneReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (ACTION_SCENE_LOW_POWER.equals(action)) {
                int status = intent.getIntExtra("status", 0);
                // A missing status extra reads 0 and so counts as high power; status 0 gives true,
                // and any other value gives false.
                highPower = (status == 0);
                notifyListeners(WATCH_CHANGE_HIGH_POWER, highPower);
                LogUtils.info(TAG, "ACTION_SCENE_LOW_POWER, status = " + status);
            } else if (ACTION_SCENE_CHARGING.equals(action)) {
                int status = intent.getIntExtra("status", 0);
                // Only 1 counts as charging; a missing extra defaults to 0 and means not charging.
                charging = (status == 1); // 1-充电中；0-未充电
                notifyListeners(WATCH_CHANGE_CHARGING, charging);
                LogUtils.info(TAG, "ACTION_SCENE_CHARGING, charging = " + (status == 1));
            }
        }
    }
}
