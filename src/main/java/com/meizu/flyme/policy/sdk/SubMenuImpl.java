/*
 * Adapts a CompatSubMenu to the platform SubMenu interface. The header and icon calls forward to
 * the wrapped submenu, and the calls it inherits from MenuImpl act on that same object, because
 * the constructor hands it to both.
 */
package com.meizu.flyme.policy.sdk;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

/**
 * Platform SubMenu over a CompatSubMenu: every call is handed on to it.
 */
class SubMenuImpl extends MenuImpl implements SubMenu {
    private final CompatSubMenu subMenu;

    SubMenuImpl(Context context, CompatSubMenu subMenu) {
        // MenuImpl receives the same submenu, so items added through inherited methods and headers
        // set here end up on one object.
        super(context, subMenu);
        this.subMenu = subMenu;
    }

    @Override
    public SubMenu setHeaderTitle(int titleRes) {
        subMenu.setHeaderTitle(titleRes);
        // Returns this wrapper rather than anything the submenu gives back, so chained calls keep
        // working on the platform type.
        return this;
    }

    @Override
    public SubMenu setHeaderTitle(CharSequence title) {
        subMenu.setHeaderTitle(title);
        return this;
    }

    @Override
    public SubMenu setHeaderIcon(int iconRes) {
        subMenu.setHeaderIcon(iconRes);
        return this;
    }

    @Override
    public SubMenu setHeaderIcon(Drawable icon) {
        subMenu.setHeaderIcon(icon);
        return this;
    }

    @Override
    public SubMenu setHeaderView(View view) {
        subMenu.setHeaderView(view);
        return this;
    }

    @Override
    public void clearHeader() {
        subMenu.clearHeader();
    }

    @Override
    public SubMenu setIcon(int iconRes) {
        subMenu.setIcon(iconRes);
        return this;
    }

    @Override
    public SubMenu setIcon(Drawable icon) {
        subMenu.setIcon(icon);
        return this;
    }

    @Override
    public MenuItem getItem() {
        // Returned exactly as the wrapped submenu gives it.
        return subMenu.getItem();
    }
}
