/*
 * Chooses the menu, menu item and submenu implementations by platform API level. Ice Cream
 * Sandwich and later get MenuImpl and SubMenuImpl, while items get MenuItemImplV16 on Jelly Bean
 * and later and MenuItemImpl on Ice Cream Sandwich. Any older level throws
 * UnsupportedOperationException.
 */
package com.meizu.flyme.policy.sdk;

import android.content.Context;
import android.os.Build;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

public final class MenuFactory {

    public static Menu createMenu(Context context, MenuBuilder menuBuilder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return new MenuImpl(context, menuBuilder);
        } else {
            throw new UnsupportedOperationException();
        }
    }

    public static MenuItem createMenuItem(Context context, MenuItemData itemData) {
        // The Jelly Bean check comes first, so API 16 and later pick the V16 item. Swapping the
        // checks would send them to MenuItemImpl.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return new MenuItemImplV16(context, itemData);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return new MenuItemImpl(context, itemData);
        } else {
            throw new UnsupportedOperationException();
        }
    }

    public static SubMenu createSubMenu(Context context, CompatSubMenu menu) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return new SubMenuImpl(context, menu);
        } else {
            throw new UnsupportedOperationException();
        }
    }
}
