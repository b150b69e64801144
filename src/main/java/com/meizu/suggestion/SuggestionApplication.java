package com.meizu.suggestion;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.meizu.flyme.policy.sdk.PrefsUtil;
import com.meizu.suggestion.util.WorkerScheduler;

/**
 * Starts the app: preferences, the Rx schedulers, TriggerManager (which installs the triggers on
 * its work thread), and the minute tick that drives the daily state report.
 */
public class SuggestionApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        PrefsUtil.init(this);
        WorkerScheduler.registerSchedulerHooks();
        TriggerManager.install(this);
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                TriggerManager.onTimeTick(intent, intent.getAction());
            }
        }, new IntentFilter(Intent.ACTION_TIME_TICK));
    }
}
