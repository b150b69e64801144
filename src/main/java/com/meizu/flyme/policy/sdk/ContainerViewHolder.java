/*
 * Declares a package-private BaseViewHolder subclass that only passes its context, parent and item
 * view on to the superclass constructor.
 */
package com.meizu.flyme.policy.sdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

class ContainerViewHolder extends BaseViewHolder {
    ContainerViewHolder(Context context, ViewGroup parent, View itemView) {
        super(context, parent, itemView);
    }
}
