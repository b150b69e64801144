package com.meizu.flyme.policy.sdk;

import android.content.ComponentName;

import androidx.annotation.NonNull;

import com.meizu.suggestion.BaseTrigger;

/**
 * One trigger's match as TriggerManager keeps it and UIManager shows it: the trigger, the data it
 * matched with, the activity in front and the screen rotation at that moment, and its place in the
 * priority order.
 */
public class TriggerMatch {
    public BaseTrigger trigger;
    public Object data;
    public ComponentName componentName;
    public int screenRotation;
    /** The app name shown for the match, where its trigger gives one. */
    public Object label;
    /** Delay in ms before the ball's scale-in animation starts. */
    public long delay;
    /** Sort key in TriggerManager's list: the packed trigger priority and match sequence. */
    public int priority;

    public TriggerMatch() {
    }

    public TriggerMatch(BaseTrigger trigger, Object data, ComponentName componentName, int screenRotation) {
        this.trigger = trigger;
        this.data = data;
        this.componentName = componentName;
        this.screenRotation = screenRotation;
    }

    public TriggerMatch setDelay(long delay) {
        this.delay = delay;
        return this;
    }

    @NonNull
    @Override
    public String toString() {
        return "TriggerMatch{" + trigger + ", data=" + data + ", component=" + componentName
                + ", rotation=" + screenRotation + ", priority=" + priority + "}";
    }
}
