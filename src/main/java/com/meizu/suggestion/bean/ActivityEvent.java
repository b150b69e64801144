/*
 * Holds one activity launch: the target component built from package and activity names, a url
 * with its numeric type, the pick info, and an optional Intent and ScanResult. Only intent and
 * urlApp can be reassigned after construction. Four constructors take the url either as a string
 * or from a PickCandidate, with or without a ScanResult. A fifth, component-only form sets url to
 * the empty string and urlType to 0 instead.
 */
package com.meizu.suggestion.bean;

import android.content.ComponentName;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meizu.flyme.policy.sdk.ScanResult;
import com.meizu.flyme.policy.sdk.PickCandidate;

/**
 * Describes an activity launch: target component, url and url type. intent and urlApp stay
 * mutable and may be null.
 */
public class ActivityEvent {

    @NonNull
    public final ComponentName component;

    /**
     * Only the ComponentName constructor lets the caller choose this value.
     */
    public final boolean skipChooser;

    @Nullable
    public Intent intent;

    @NonNull
    public final String url;
    /**
     * Zero, as set by the component-only constructor, prints as NONE; other values are the type
     * constants in ActivityTypeBean.
     */
    public final int urlType;

    /**
     * Null when built from a ComponentName alone.
     */
    public final PickActivityInfo pickInfo;

    @Nullable
    public ScanResult urlApp;

    /**
     * Constructors without a urlApp parameter leave urlApp null. Every url-carrying
     * constructor sets skipChooser to false.
     */
    public ActivityEvent(@NonNull String packageName, @NonNull String actName, PickActivityInfo pickActivityInfo, @NonNull String url, int urlType) {
        component = new ComponentName(packageName, actName);
        skipChooser = false;
        pickInfo = pickActivityInfo;
        this.url = url;
        this.urlType = urlType;
    }

    public ActivityEvent(@NonNull String packageName, @NonNull String activityName, PickActivityInfo pickActivityInfo, @NonNull String url, int urlType, @Nullable ScanResult urlApp) {
        component = new ComponentName(packageName, activityName);
        skipChooser = false;
        this.pickInfo = pickActivityInfo;
        this.url = url;
        this.urlType = urlType;
        this.urlApp = urlApp;
    }

    /**
     * Copies url and type out of the PickCandidate, so a null result throws NullPointerException
     * here.
     */
    public ActivityEvent(@NonNull String packageName, @NonNull String actName, PickActivityInfo pickActivityInfo, PickCandidate result) {
        component = new ComponentName(packageName, actName);
        skipChooser = false;
        pickInfo = pickActivityInfo;
        this.url = result.url;
        this.urlType = result.type;
    }

    public ActivityEvent(@NonNull String packageName, @NonNull String activityName, PickActivityInfo pickActivityInfo, @NonNull PickCandidate result, @Nullable ScanResult urlApp) {
        component = new ComponentName(packageName, activityName);
        skipChooser = false;
        this.pickInfo = pickActivityInfo;
        this.url = result.url;
        this.urlType = result.type;
        this.urlApp = urlApp;
    }


    public ActivityEvent(@NonNull ComponentName component, boolean skipChooser) {
        this.component = component;
        this.skipChooser = skipChooser;
        this.pickInfo = null;
        this.url = "";
        this.urlType = 0;
    }

    @Override
    public String toString() {
        // Prints only the component's class name, the readable url type and the url; intent,
        // pickInfo and urlApp are left out.
        return "ActivityEvent{" +
                "activity=" + component.getClassName() +
                ", urlType=" + ActivityTypeBean.stringOfUrlType(urlType) +
                ", url=" + url +
                '}';
    }
}
