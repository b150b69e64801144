package com.meizu.flyme.policy.sdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds an item view with its context and the parent it is shown in.
 */
class BaseViewHolder {
    protected final Context context;
    protected final ViewGroup parent;
    protected final View itemView;

    BaseViewHolder(Context context, ViewGroup parent, View itemView) {
        this.context = context;
        this.parent = parent;
        this.itemView = itemView;
    }
}
