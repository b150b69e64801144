package com.meizu.flyme.policy.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;

import com.meizu.facerecognition.manager.FaceRecognitionVerifier;
import com.meizu.suggestion.BaseTrigger;
import com.meizu.suggestion.util.WorkerScheduler;

import rx.Observable;
import rx.functions.Action1;

/**
 * Adaptive keep-bright (setting adaptive_keep_bright_screen): when the screen is about to dim, looks
 * for the user's face with FaceRecognitionVerifier. A face keeps the screen bright for another
 * screen timeout, and the ball (FaceSettingsHolder) says so and leads to the setting.
 */
public class FaceActiveScreenTrigger extends BaseTrigger implements FaceRecognitionVerifier.VerifyCallback {
    private static final String TAG = "FaceActiveScreenTrigger";

    private Handler handler;
    private FaceRecognitionVerifier verifier;

    @Override
    public void onCreate() {
        handler = new Handler(Looper.getMainLooper());
        verifier = new FaceRecognitionVerifier(getContext(), handler, this);
        // 512 is pre-dim, 1024 screen off.
        registerEvents(512 | 1024, null);
    }

    @Override
    public void onStop() {
        endVerify();
    }

    @Override
    public void onEvent(int event, Object data) {
        switch (event) {
            case 512:
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        verifier.startVerify();
                    }
                });
                break;
            case 1024:
                endVerify();
                dismiss();
                break;
            default:
        }
    }

    /**
     * On the main thread: 1 is a face, 0 none, below 0 no camera.
     */
    @Override
    public void onResult(int result) {
        Log.i(TAG, "onResult: " + result);
        verifier.endVerify();
        Observable.just(result)
                .observeOn(WorkerScheduler.WorkHolder.workScheduler)
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer status) {
                        ComponentName current = getCurrentComponent();
                        AnalyticsTracker.reportScreenOn(status, current != null ? current.getPackageName() : null);
                        if (status == 1) {
                            keepBright();
                            show(null, 5000L);
                        }
                    }
                });
    }

    private void endVerify() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                verifier.endVerify();
            }
        });
    }

    /**
     * A short screen lock whose release counts as user activity, so the dim timeout starts anew.
     */
    @SuppressWarnings("deprecation")
    private void keepBright() {
        PowerManager pm = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
                    "Aicy:FaceActiveScreen").acquire(1000L);
        }
    }

    @Override
    public String toString() {
        return TAG;
    }
}
