/*
 * Contract for a menu item that exposes its identity, display attributes and action provider and
 * reacts to configuration changes; it defines no default behavior.
 */
package com.meizu.flyme.policy.sdk;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.ActionProvider;

public interface SupportMenuItem {

    ColorStateList getIconTintList();

    ActionProvider getActionProvider();

    boolean isCheckable();

    int getGroupId();

    boolean isVisible();

    Drawable getIcon();

    int getId();

    String getTitle();

    void onConfigurationChanged(Configuration newConfig);
}
