package com.meizu.flyme.policy.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.media.AudioManager;

import com.meizu.common.alphame.AlphaMe;

import java.util.Arrays;

/**
 * What AlphaMe, the platform's app and scene service, says about apps, in its type codes ("16" is
 * music): an app's type comes from its category in the package manager, the current one from the
 * audio playing, and the predicted apps ("pkg" or "pkg:score", likeliest first) from AlphaMe's
 * APP_PREDICTION event.
 */
public class AlphameHelper {
    private static final String TYPE_MUSIC = "16";

    private static Context context;
    private static AlphaMe.ActionReceiver predictionReceiver;
    private static volatile String[] predictedApps = new String[0];

    /**
     * Takes the app's Context and (re)registers for AlphaMe's predictions.
     */
    static void init(Context appContext) {
        context = appContext.getApplicationContext();
        predictedApps = new String[0];
        if (predictionReceiver != null) {
            AlphaMe.getInstance().unregisterActionReceiver(predictionReceiver);
        }
        predictionReceiver = new AlphaMe.ActionReceiver() {
            @Override
            public void onReceiver(String action, Object data) {
                if (data instanceof String[]) {
                    predictedApps = (String[]) data;
                }
            }
        };
        predictionReceiver.addAction("APP_PREDICTION");
        AlphaMe.getInstance().registerActionReceiver(predictionReceiver);
    }

    static Context getContext() {
        return context;
    }

    static boolean isAppType(String pkg, String type) {
        if (pkg == null || !TYPE_MUSIC.equals(type)) {
            return false;
        }
        try {
            return context.getPackageManager().getApplicationInfo(pkg, 0).category == ApplicationInfo.CATEGORY_AUDIO;
        } catch (Exception e) {
            return false;
        }
    }

    static boolean isCurrentAppType(int type) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return TYPE_MUSIC.equals(String.valueOf(type)) && am != null && am.isMusicActive();
    }

    static String[] getPredictedApps(int count) {
        String[] apps = predictedApps;
        return apps.length > count ? Arrays.copyOf(apps, count) : apps;
    }
}
