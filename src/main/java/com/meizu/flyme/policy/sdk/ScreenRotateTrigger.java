/*
 * Turns rotation proposals into a shown suggestion and watches the display while it is up.
 * onCreate builds a RotationWatcher and registers for setting changes (event 1) and proposals
 * (event 4). onEvent shows a proposal and starts the watcher, and the first rotation seen while
 * showing dismisses it. onStop and any state other than 1 stop the watcher, so onCreate must run
 * before either of them.
 */
package com.meizu.flyme.policy.sdk;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.meizu.suggestion.BaseTrigger;
import com.meizu.suggestion.util.RotationWatcher;
import com.meizu.suggestion.util.WorkerScheduler;

import java.util.HashMap;

import rx.Observable;
import rx.functions.Action1;

/**
 * Shows the system's rotation proposal (ROTATE_SUGGESTION) until the system hides it or the display
 * rotates. It also follows show_rotation_suggestions, the setting of this kind, so that TriggerManager
 * drops the trigger when the setting is switched off elsewhere.
 */
public class ScreenRotateTrigger extends BaseTrigger {
    private static final String TAG = "ScreenRotateTrigger";

    private RotationWatcher rotationWatcher;

    @SuppressLint("UseSparseArrays")
    @Override
    public void onCreate() {
        rotationWatcher = new RotationWatcher(getContext()) {
            @Override
            protected void onRotation(int rotation) {
                // Each rotation is moved onto the worker scheduler, so isShowing and dismiss run
                // there and not on the watcher's callback thread.
                Observable.just(rotation)
                        .observeOn(WorkerScheduler.WorkHolder.workScheduler)
                        .subscribe(new Action1<Integer>() {
                            @Override
                            public void call(Integer current) {
                                if (isShowing()) {
                                    Log.i(TAG, "rotated to " + current);
                                    dismiss();
                                }
                            }
                        });
            }
        };
        HashMap<Integer, Object> args = new HashMap<>(2);
        args.put(1, "show_rotation_suggestions");
        // 1 | 4 is 5, one bit for each event type that onEvent handles. The map entry keyed 1
        // pairs the setting name with event type 1.
        registerEvents(1 | 4, args);
    }

    @Override
    public void onStop() {
        rotationWatcher.stop();
    }

    @Override
    public void onStateChange(int state) {
        if (state != 1) {
            rotationWatcher.stop();
        }
    }

    @Override
    public void onEvent(int event, Object data) {
        switch (event) {
            case 1: {
                SettingChangeEvent setting = (SettingChangeEvent) data;
                if (setting != null && "show_rotation_suggestions".equals(setting.key)) {
                    LocalBroadcastManager.getInstance(getContext())
                            .sendBroadcast(new Intent("com.meizu.suggestion.action.RELATIVE_SYSTEM_SETTING_CHANGED"));
                }
                break;
            }
            case 4: {
                RotateEvent rotate = (RotateEvent) data;
                // Only a show that carries a click action is displayed, because ScreenRotateHolder
                // sends that action on click. A hide, or a show without an action, dismisses.
                if (rotate.show && rotate.clickAction != null) {
                    // The watcher starts only when show accepts the proposal, so a refused
                    // proposal leaves rotation unwatched.
                    if (show(rotate, 10000L)) {
                        rotationWatcher.start();
                    }
                } else {
                    dismiss();
                }
                break;
            }
            default:
        }
    }

    @Override
    public String toString() {
        return TAG;
    }
}
