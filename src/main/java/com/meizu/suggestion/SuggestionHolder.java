/*
 * Base for one kind of suggestion shown in the floating ball. A subclass is created through its
 * no-arg constructor, then bind stores the inflater's context, the inflater and the match before
 * calling onBind, so these fields are usable from onBind onward. createView and getDescription are
 * annotated for the UI thread and handleClick for a worker thread.
 */
package com.meizu.suggestion;

import android.content.ComponentName;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

import com.meizu.flyme.policy.sdk.TriggerMatch;

public abstract class SuggestionHolder {

    protected Context context;
    protected LayoutInflater layoutInflater;
    protected TriggerMatch info;

    protected SuggestionHolder() {
    }

    /**
     * Returns null when the match carries no component name.
     */
    protected String getPackageName() {
        ComponentName componentName = info.componentName;
        if (componentName != null) {
            return componentName.getPackageName();
        } else {
            return null;
        }
    }

    protected String getHolderName() {
        return TriggerConfigs.getKeyFor(getClass());
    }

    /**
     * Must run before any other hook, since the fields it sets start out null.
     */
    final void bind(LayoutInflater layoutInflater, TriggerMatch info) {
        this.context = layoutInflater.getContext();
        this.layoutInflater = layoutInflater;
        this.info = info;
        onBind();
    }

    @UiThread
    protected void onBind() {

    }

    @UiThread
    @NonNull
    protected abstract View createView(ViewGroup parent);

    @NonNull
    @UiThread
    protected abstract CharSequence getDescription();

    @WorkerThread
    protected abstract void handleClick();

}
