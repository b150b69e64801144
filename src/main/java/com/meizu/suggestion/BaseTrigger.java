package com.meizu.suggestion;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;

import androidx.annotation.NonNull;

import com.meizu.flyme.policy.sdk.PageVisit;
import com.meizu.suggestion.util.WorkerScheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;

/**
 * Base of every suggestion kind. TriggerManager creates a trigger with newInstance and attaches
 * it; the trigger registers the event bits it wants in onCreate, receives them in onEvent on the
 * work thread, and calls show when its suggestion fits and dismiss when it no longer does.
 * <p>
 * An event's bit is also the key of its argument in the map given to registerEvents: the setting
 * event (bit 1) takes the setting key under key 1.
 */
public abstract class BaseTrigger {
    /** No match is shown. */
    static final int STATE_IDLE = 0;
    /** The match is in TriggerManager's list. */
    static final int STATE_SHOWING = 1;

    private static final int[] EVENT_BITS = {0x1, 0x2, 0x4, 0x8, 0x10, 0x20, 0x40, 0x80, 0x100, 0x200, 0x400,
            0x10000, 0x20000, 0x40000, 0x80000, 0x100000, 0x200000, 0x1000000};
    private static final String[] EVENT_NAMES = {"SETTING", "LIGHT", "ROTATE", "HEADSET", "BLUETOOTH", "CLIPBOARD",
            "GAME_MODE", "PACKAGE", "SCREEN_DIM", "PRE_DIM", "SCREEN_OFF", "ACTIVITY", "DEEP_CHECK", "URL_PAGE",
            "SCAN_RESULT", "CAMERA_RESULT", "UNREACHED_URL", "NOTIFICATION"};

    private Application application;
    private TriggerManager manager;
    private int priority;
    private int state = STATE_IDLE;
    private long timeout;
    private Subscription timer;

    public BaseTrigger() {
    }

    final void attach(Application application, TriggerManager manager, int priority) {
        this.application = application;
        this.manager = manager;
        this.priority = priority;
        onCreate();
    }

    final void destroy() {
        stopTimer();
        onStop();
    }

    int getPriority() {
        return priority;
    }

    /** Called by TriggerManager when this trigger's match enters its list. */
    void onRegistered() {
        setState(STATE_SHOWING);
    }

    /** 0: no match; 1: shown; 2: cleared by the ball; 3: cleared at once. */
    final void setState(int state) {
        this.state = state;
        if (state != STATE_SHOWING) {
            stopTimer();
        }
        onStateChange(state);
    }

    /** (Re)starts the mismatch timer of a shown match that gave a timeout. */
    final void startTimer() {
        stopTimer();
        if (state == STATE_SHOWING && timeout > 0) {
            timer = Observable.timer(timeout, TimeUnit.MILLISECONDS, WorkerScheduler.WorkHolder.workScheduler)
                    .subscribe(tick -> {
                        timer = null;
                        dismiss();
                    });
        }
    }

    final void stopTimer() {
        if (timer != null) {
            timer.unsubscribe();
            timer = null;
        }
    }

    /** Registers the trigger here, where it asks for its events. */
    protected void onCreate() {
    }

    /** The trigger is destroyed: release what onCreate took. */
    protected void onStop() {
    }

    protected void onStateChange(int state) {
    }

    /** One of the registered events, on the work thread. */
    protected void onEvent(int event, Object data) {
    }

    protected final Context getContext() {
        return application;
    }

    protected final void registerEvents(int events, Map<Integer, Object> args) {
        manager.registerEvent(this, events, args);
    }

    protected final void unregisterEvents(int events) {
        manager.unregisterEvent(this, events);
    }

    /**
     * Offers the suggestion; with a timeout above 0 it is taken away again after that many ms
     * unless matched anew. False when the setting of this kind is off.
     */
    protected final boolean show(Object data, long timeout) {
        this.timeout = timeout;
        boolean shown = manager.requestMatch(this, data);
        if (shown && !manager.isMismatchPaused()) {
            startTimer();
        }
        return shown;
    }

    protected final void dismiss() {
        stopTimer();
        if (state == STATE_SHOWING) {
            manager.onTriggerMismatch(this);
        }
    }

    protected final boolean isShowing() {
        return state == STATE_SHOWING;
    }

    protected final ComponentName getCurrentComponent() {
        return manager.getCurrentActivity();
    }

    protected final boolean isGameMode() {
        return manager.isGameModeEnabled();
    }

    protected final List<PageVisit> getRecentApps() {
        return manager.getPageHistory();
    }

    static String eventName(int event) {
        for (int i = 0; i < EVENT_BITS.length; i++) {
            if (EVENT_BITS[i] == event) {
                return EVENT_NAMES[i];
            }
        }
        return "0x" + Integer.toHexString(event);
    }

    /** The names of the bits in events, joined by "|". */
    static String describeEvents(int events) {
        return describeKeys(argKeys(events));
    }

    /** The argument keys, that is the bits, of the events in the mask. */
    @NonNull
    static List<Integer> argKeys(int events) {
        List<Integer> keys = new ArrayList<>();
        for (int bit = 0; bit < 31; bit++) {
            if ((events & (1 << bit)) != 0) {
                keys.add(1 << bit);
            }
        }
        return keys;
    }

    static String describeKeys(List<Integer> keys) {
        StringBuilder builder = new StringBuilder();
        for (Integer key : keys) {
            if (builder.length() > 0) {
                builder.append('|');
            }
            builder.append(eventName(key));
        }
        return builder.toString();
    }
}
